package com.bytedance.bdp.serviceapi.hostimpl.ad.entity

import org.json.JSONObject

/** An ad landing page to open, as the mini program describes it. */
class AdSiteOpenModel(val data: JSONObject)
