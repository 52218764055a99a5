/*
 * Connects one app context's ad pages to the host's ad features. The ad manager and the track-URL
 * handler come from the BdpAdService looked up through BdpManager, and they are created only when
 * first needed. The manager is kept until onDestroy unsubscribes it and clears it. Log calls go
 * through an ICallHostEvent proxy built over the main IPC channel; sendAdLog takes its ad ids from
 * the caller's params or from the scheme's ad params. Each dxpp operation first stamps the model
 * with the current app id; if no manager is available, it reports failure to the listener or
 * callback instead.
 */
package com.bytedance.bdp.appbase.adsite.contextservice

import com.bytedance.bdp.appbase.base.event.ICallHostEvent
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdSiteCallback
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdSiteDxppListener
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdSiteDxppManager
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdSiteOpenListener
import com.bytedance.bdp.serviceapi.hostimpl.ad.AdTrackUrlsHandler
import com.bytedance.bdp.serviceapi.hostimpl.ad.BdpAdService
import com.bytedance.bdp.serviceapi.hostimpl.ad.entity.AdSiteDxppModel
import com.bytedance.bdp.serviceapi.hostimpl.ad.entity.AdSiteOpenModel
import org.json.JSONException
import org.json.JSONObject

open class AdSiteService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    companion object {
        const val TAG = "AdSiteService"
    }

    var pageType: Int = 6

    private var mDxppManager: AdSiteDxppManager? = null

    /**
     * Holds three states: null means not checked yet; true or false keeps the result of the first
     * check. The handler object itself is not kept.
     */
    private var hasCreatedAdTrackUrlsHandler: Boolean? = null

    /**
     * Only the first call runs createAdTrackUrlsHandler. Later calls return the cached answer even
     * if the service becomes available afterwards.
     */
    private fun hasAdTrackUrlsHandler(): Boolean {
        if (hasCreatedAdTrackUrlsHandler == null) {
            hasCreatedAdTrackUrlsHandler = createAdTrackUrlsHandler() != null
        }
        return hasCreatedAdTrackUrlsHandler == true
    }

    /**
     * Returns null when BdpAdService is not registered. Subclasses can override this to supply
     * their own manager.
     */
    open fun createAdSiteDxppManager(): AdSiteDxppManager? {
        return BdpManager.getInst().getService(BdpAdService::class.java)?.createAdSiteDxppManager()
    }

    open fun createAdTrackUrlsHandler(): AdTrackUrlsHandler? {
        return BdpManager.getInst().getService(BdpAdService::class.java)?.createAdTrackUrlsHandler()
    }

    // Hook called before an ad landing page is opened
    open fun onOpenAdLandPageLinks() {

    }

    /**
     * Returns null when the app info has no scheme info or the scheme has no ad params.
     */
    fun getAdParams(): JSONObject? {
        return appContext.appInfo.schemeInfo?.adParams
    }

    /**
     * With PUBLICATION mode, threads that read this at the same time may each run the initializer,
     * but only one resulting proxy is kept.
     */
    private val callHostEvent: ICallHostEvent? by lazy(LazyThreadSafetyMode.PUBLICATION) {
        BdpManager.getInst().getService(BdpIpcService::class.java).getMainBdpIPC().create(
            ICallHostEvent::class.java
        )
    }

    /**
     * Unsubscribes only if a manager was created. After clearing it, a later isSupportDxppManager
     * call would create a new one.
     */
    override fun onDestroy() {
        mDxppManager?.let {
            it.unsubscribeAppAds()
            mDxppManager = null
        }
    }

    /**
     * Unlike hasAdTrackUrlsHandler, this keeps trying to create the manager on every call while it
     * is null.
     */
    fun isSupportDxppManager(): Boolean {
        if (mDxppManager == null) {
            mDxppManager = createAdSiteDxppManager()
        }
        return mDxppManager != null
    }

    /**
     * Returns false and sends nothing when the IPC proxy is null. The JSON is passed as a string.
     */
    fun sendLogV1(category: String, tag: String, label: String, value: Long, extValue: Long, extJson: JSONObject?): Boolean {
        if (callHostEvent != null) {
            callHostEvent!!.sendEventV1(category, tag, label, value, extValue, extJson?.toString())
            return true
        }
        return false
    }

    fun sendLogV3(event: String, paramsForSpecial: JSONObject?): Boolean {
        if (callHostEvent != null) {
            callHostEvent!!.sendEventV3(event, paramsForSpecial?.toString())
            return true
        }
        return false
    }

    fun sendAdLog(params: JSONObject): Boolean {
        if (callHostEvent != null) {
            val tag = params.optString("tag")
            val label = params.optString("label")
            val extParam = params.optJSONObject("extParam")
            // "umeng" is used only when extParam is missing; if extParam exists but has no
            // category, optString gives an empty string.
            val extParamCategory = extParam?.optString("category") ?: "umeng"
            var adId = ""
            var extraData = ""
            var groupId = ""
            val hasAdInfo = params.optBoolean("has_ad_info", false)
            // has_ad_info chooses where the ids come from: the params' creative_id, or the
            // scheme's cid.
            if (hasAdInfo) {
                adId = params.optString("creative_id")
                extraData = params.optString("log_extra")
                groupId = params.optString("group_id")
            } else {
                val ext = getAdParams()
                if (ext != null) {
                    adId = ext.optString("cid", "")
                    extraData = ext.optString("log_extra", "")
                    groupId = ext.optString("group_id", "")
                } else {
                    BdpLogger.e(TAG, "getAdParams return null...")
                }
            }
            // A valid group id replaces the parsed ad id as the reported value
            var bpAdId: Long = 0
            try {
                bpAdId = adId.toLong()
            } catch (e: NumberFormatException) {
                BdpLogger.e(TAG, e)
            }
            // Example: adId "123" and groupId "" gives 123, because "".toLong() throws and the
            // earlier value stays; groupId "456" gives 456.
            try {
                bpAdId = groupId.toLong()
            } catch (e: NumberFormatException) {
                BdpLogger.e(TAG, e)
            }
            // When the caller passed an extParam, that same object gets log_extra added to it.
            val eventExtParam = extParam ?: JSONObject()
            try {
                eventExtParam.put("log_extra", extraData)
            } catch (e: JSONException) {
                BdpLogger.e(TAG, e)
            }
            callHostEvent!!.sendEventV1(extParamCategory, tag, label, bpAdId, 0L, eventExtParam.toString())
            return true
        }
        return false
    }

    /**
     * Both checks must pass, but only the manager does the tracking; the handler's existence is
     * merely the gate.
     */
    fun adTrackUrls(urls: MutableList<String>, params: JSONObject): Boolean {
        if (isSupportDxppManager() && hasAdTrackUrlsHandler()) {
            mDxppManager!!.adTrackUrls(urls, params)
            return true
        }
        return false
    }

    fun openAdLandPageLinks(model: AdSiteOpenModel, listener: AdSiteOpenListener) {
        // The onOpenAdLandPageLinks hook runs before the manager opens the page on the current
        // activity.
        if (isSupportDxppManager()) {
            onOpenAdLandPageLinks()
            mDxppManager!!.openAdLandPageLinks(appContext.currentActivity, model, listener)
        } else {
            listener.onFailure()
        }
    }

    fun dxppAd(model: AdSiteDxppModel, callback: AdSiteCallback<*>) {
        if (isSupportDxppManager()) {
            // The caller's model is changed in place so the manager can tell which mini app made
            // the request.
            model.currentMicroAppId = appContext.appInfo.appId
            mDxppManager!!.dxppAd(model, callback)
        } else {
            callback.onFailure(-1, "not supported")
        }
    }

    fun cancelDxppAd(model: AdSiteDxppModel, callback: AdSiteCallback<*>) {
        if (isSupportDxppManager()) {
            model.currentMicroAppId = appContext.appInfo.appId
            mDxppManager!!.cancelDxppAd(model, callback)
        } else {
            callback.onFailure(-1, "not supported")
        }
    }

    fun subscribeAppAd(model: AdSiteDxppModel, listener: AdSiteDxppListener, callback: AdSiteCallback<*>) {
        if (isSupportDxppManager()) {
            model.currentMicroAppId = appContext.appInfo.appId
            mDxppManager!!.subscribeAppAd(model, listener, callback)
        } else {
            callback.onFailure(-1, "not supported")
        }
    }

    fun unsubscribeAppAd(model: AdSiteDxppModel, callback: AdSiteCallback<*>) {
        if (isSupportDxppManager()) {
            model.currentMicroAppId = appContext.appInfo.appId
            mDxppManager!!.unsubscribeAppAd(model, callback)
        } else {
            callback.onFailure(-1, "not supported")
        }
    }
}
