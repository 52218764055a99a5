/*
 * Runs an operation on an interstitial ad. The call's raw JSON arguments become a MiniAppAdModel,
 * and a listener on that model relays each ad state change into the runtime as an
 * onInterstitialAdStateChange invocation carrying the ad unit id, state and extra data.
 * AdApiService.operateInterstitialAd then performs the operation, and its callback ends the
 * original call as success, failure, context error or not-supported.
 */
package com.bytedance.bdp.api.ad;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.service.protocol.ad.AdApiService;
import com.bytedance.bdp.appbase.service.protocol.ad.callback.AdCallback;
import com.bytedance.bdp.appbase.service.protocol.ad.callback.OnAdStateChangeListener;
import com.bytedance.bdp.appbase.service.protocol.ad.model.MiniAppAdModel;
import com.bytedance.bdp.api.handler.AdUnitApiHandler;
import com.bytedance.bdp.cpapi.params.AdUnitParam;

import org.json.JSONObject;

public class OperateInterstitialAdApi extends AdUnitApiHandler {
    public OperateInterstitialAdApi(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public void handleAdUnit(AdUnitParams model, ApiInvokeInfo apiInvokeInfo) {
        // The model takes the whole argument object serialized as text, not the parsed
        // AdUnitParams.
        MiniAppAdModel model1 = new MiniAppAdModel(apiInvokeInfo.getJsonParams().toString());

        model1.setOnAdStateChangeListener(new OnAdStateChangeListener() {
            @Override
            public void onAdStateChange(String adId, String state, JSONObject extra) {
                // Each state change is sent as a new API invocation built on the current runtime.
                // It is separate from the callbacks that complete the original call.
                apiInvokeInfo.getApiRuntime().handleApiInvoke(
                        ApiInvokeInfo.Builder.create(getCurrentApiRuntime(), "onInterstitialAdStateChange",
                                AdUnitParam.create()
                                        .setAdUnitId(adId)
                                        .setState(state)
                                        .setData(extra)
                                        .build()).build());
            }
        });

        getContext().getService(AdApiService.class).operateInterstitialAd(model1, new AdCallback<Object>() {
            @Override
            public void onSuccess(Object adId) {
                callbackOk();
            }

            @Override
            public void onFailure(int errorCode, String err, Throwable e) {
                // Unlike the video ad handlers, errCode sits at the top level of the failure data,
                // e.g. code 5 yields {"errCode":5}, with no nested data object.
                callbackFailure(err, new SandboxJsonObject().put("errCode", Integer.valueOf(errorCode)));
            }

            @Override
            public void onContextException() {
                onContextException2();
            }

            @Override
            public void onNotSupported() {
                // The ad model also receives the not-supported error before the call fails.
                model1.onAdError(1003, "feature is not supported in app");
                callbackFeatureNotSupport();
            }
        });
    }
}
