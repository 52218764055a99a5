/*
 * Abstract per-context service whose subclasses implement creating a video ad and operating video
 * or interstitial ads. Each call is described by a MiniAppAdModel and answered through an
 * AdCallback of Any, which leaves the result type open.
 */
package com.bytedance.bdp.appbase.service.protocol.ad

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.ad.callback.AdCallback
import com.bytedance.bdp.appbase.service.protocol.ad.model.MiniAppAdModel

/** The ad APIs of the mini app: rewarded video ads and interstitial ads. */
abstract class AdApiService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun createVideoAd(model: MiniAppAdModel, callback: AdCallback<Any>)

    abstract fun operateVideoAd(model: MiniAppAdModel, callback: AdCallback<Any>)

    abstract fun operateInterstitialAd(model: MiniAppAdModel, callback: AdCallback<Any>)
}
