/*
 * A contract for ad work. The download calls take an AdSiteDxppModel and answer through
 * AdSiteCallback. Subscribing adds an AdSiteDxppListener for status updates. Landing pages report
 * through AdSiteOpenListener.
 */
package com.bytedance.bdp.serviceapi.hostimpl.ad

import android.app.Activity
import com.bytedance.bdp.serviceapi.hostimpl.ad.entity.AdSiteDxppModel
import com.bytedance.bdp.serviceapi.hostimpl.ad.entity.AdSiteOpenModel
import org.json.JSONObject

/** Downloads of apps that ads offer, their landing pages and tracking, per mini program. */
interface AdSiteDxppManager {
    fun adTrackUrls(urls: MutableList<String>, params: JSONObject)

    fun openAdLandPageLinks(activity: Activity?, model: AdSiteOpenModel, listener: AdSiteOpenListener)

    fun dxppAd(model: AdSiteDxppModel, callback: AdSiteCallback<*>)

    fun cancelDxppAd(model: AdSiteDxppModel, callback: AdSiteCallback<*>)

    fun subscribeAppAd(model: AdSiteDxppModel, listener: AdSiteDxppListener, callback: AdSiteCallback<*>)

    fun unsubscribeAppAd(model: AdSiteDxppModel, callback: AdSiteCallback<*>)

    /**
     * Takes no model or callback, unlike unsubscribeAppAd.
     */
    fun unsubscribeAppAds()
}
