/*
 * Answers each ad request with onNotSupported right away and ignores the model, so no ad is ever
 * created or shown.
 */
package com.tt.miniapp.ad

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.ad.AdApiService
import com.bytedance.bdp.appbase.service.protocol.ad.callback.AdCallback
import com.bytedance.bdp.appbase.service.protocol.ad.model.MiniAppAdModel

/** The host serves no ads: every video and interstitial ad call answers "not supported". */
class AdApiServiceImpl(context: BdpAppContext) : AdApiService(context) {
    override fun createVideoAd(model: MiniAppAdModel, callback: AdCallback<Any>) {
        callback.onNotSupported()
    }

    /**
     * Operating an ad that was never created gets the same answer as creating one.
     */
    override fun operateVideoAd(model: MiniAppAdModel, callback: AdCallback<Any>) {
        callback.onNotSupported()
    }

    override fun operateInterstitialAd(model: MiniAppAdModel, callback: AdCallback<Any>) {
        callback.onNotSupported()
    }
}
