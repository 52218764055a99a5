package com.bytedance.bdp.serviceapi.hostimpl.ad;

/**
 * Told of the download state of a subscribed ad app.
 */
public interface AdSiteDxppListener {
}
