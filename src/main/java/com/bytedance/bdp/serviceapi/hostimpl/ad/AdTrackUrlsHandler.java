package com.bytedance.bdp.serviceapi.hostimpl.ad;

/**
 * The host's handler of ad tracking URLs; its presence turns tracking on.
 */
public interface AdTrackUrlsHandler {
}
