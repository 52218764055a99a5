package com.bytedance.bdp.serviceapi.hostimpl.ad;

import android.app.Activity;

import com.bytedance.bdp.serviceapi.hostimpl.ad.entity.AdSiteDxppModel;
import com.bytedance.bdp.serviceapi.hostimpl.ad.entity.AdSiteOpenModel;

import org.json.JSONObject;

import java.util.List;

/**
 * The host's download-ad manager of an ad-site mini program: app downloads for ads, their state
 * subscriptions, landing pages and tracking URLs.
 */
public interface AdSiteDxppManager {
    void dxppAd(AdSiteDxppModel model, AdSiteCallback<?> callback);

    void cancelDxppAd(AdSiteDxppModel model, AdSiteCallback<?> callback);

    void subscribeAppAd(AdSiteDxppModel model, AdSiteDxppListener listener, AdSiteCallback<?> callback);

    void unsubscribeAppAd(AdSiteDxppModel model, AdSiteCallback<?> callback);

    /**
     * Drops every subscription of the mini program.
     */
    void unsubscribeAppAds();

    void openAdLandPageLinks(Activity activity, AdSiteOpenModel model, AdSiteOpenListener listener);

    void adTrackUrls(List<String> urls, JSONObject params);
}
