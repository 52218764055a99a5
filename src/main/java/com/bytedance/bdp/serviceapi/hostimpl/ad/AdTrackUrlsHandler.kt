package com.bytedance.bdp.serviceapi.hostimpl.ad

/** Marks a host that can send ad tracking URLs (the manager sends them). */
interface AdTrackUrlsHandler
