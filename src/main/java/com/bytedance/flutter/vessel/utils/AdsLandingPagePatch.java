package com.bytedance.flutter.vessel.utils;

import android.app.Activity;

/**
 * Hook for ad landing pages opened as Flutter routes. This build carries no ads SDK, so there is
 * no landing-page data to add to a route's params.
 */
public class AdsLandingPagePatch {
    public static void appendAdsLandingPagePatch(Activity activity, String route, Object params, boolean isPush) {
    }
}
