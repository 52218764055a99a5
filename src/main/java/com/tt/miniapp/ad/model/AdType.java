/*
 * Ad kinds, each tagged with a string form returned by getStrType.
 */
package com.tt.miniapp.ad.model;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum AdType {
    APP_BANNER("banner"),
    /**
     * Shares "banner" with APP_BANNER, so the string form does not identify a single constant and
     * cannot be mapped back uniquely.
     */
    APP_FEED("banner"),
    APP_EXCITING_VIDEO("video"),
    APP_VIDEO_PATCH_AD_PRE("preRollAd"),
    APP_VIDEO_PATCH_AD_POST("postRollAd"),
    APP_INTERSTITIAL("interstitial");
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private String strType;

    public String getStrType() {
        return this.strType;
    }

    private AdType(String str) {
        this.strType = str;
    }
}
