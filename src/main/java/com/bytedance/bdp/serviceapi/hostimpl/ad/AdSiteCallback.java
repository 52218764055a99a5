package com.bytedance.bdp.serviceapi.hostimpl.ad;

/**
 * Result of an ad-site download request.
 */
public interface AdSiteCallback<T> {
    void onFailure(int code, String message);
}
