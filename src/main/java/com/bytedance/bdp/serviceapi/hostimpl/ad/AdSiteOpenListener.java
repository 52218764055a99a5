package com.bytedance.bdp.serviceapi.hostimpl.ad;

/**
 * Result of opening an ad's landing page.
 */
public interface AdSiteOpenListener {
    void onFailure();
}
