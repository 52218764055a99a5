/*
 * Creates a video ad for a mini app call. The call's raw JSON arguments become a MiniAppAdModel,
 * and a listener on that model relays ad state changes back into the runtime as
 * onVideoAdStateChange invocations. AdApiService.createVideoAd then builds the ad, and its
 * callback ends the original call as success, failure, context error or not-supported.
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
import com.bytedance.bdp.api.handler.AdAsyncApiHandler;
import com.bytedance.bdp.cpapi.params.AdUnitParam;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateVideoAdApi extends AdAsyncApiHandler {
    public CreateVideoAdApi(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public void handleParams(AdParams model, ApiInvokeInfo apiInvokeInfo) {
        // The model is built from the whole argument object serialized to text, not from the
        // parsed AdParams.
        MiniAppAdModel model1 = new MiniAppAdModel(apiInvokeInfo.getJsonParams().toString());

        // The listener is attached before createVideoAd runs, so any state the service reports
        // while creating the ad is already relayed.
        model1.setOnAdStateChangeListener(new OnAdStateChangeListener() {
            @Override
            public void onAdStateChange(String adId, String state, JSONObject extra) {
                apiInvokeInfo.getApiRuntime().handleApiInvoke(
                        ApiInvokeInfo.Builder.create(getCurrentApiRuntime(), "onVideoAdStateChange",
                                AdUnitParam.create().setAdUnitId(adId).setState(state).setData(extra).build()).build());
            }
        });

        getContext().getService(AdApiService.class).createVideoAd(model1, new AdCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                callbackOk();
            }

            @Override
            public void onFailure(int errorCode, String err, Throwable e) {
                JSONObject data = new JSONObject();
                try {
                    // The error code is nested under data, e.g. code 5 yields
                    // {"data":{"errCode":5}}. Because the key is a literal, put is not expected to
                    // throw, so the checked exception is ignored.
                    data.put("errCode", errorCode);
                } catch (JSONException ignored) {
                }
                callbackFail(err, new SandboxJsonObject().put("data", data));
            }

            @Override
            public void onContextException() {
                callbackContextError();
            }

            @Override
            public void onNotSupported() {
                // The ad model records the not-supported error before the call itself fails.
                model1.onAdError(1003, "feature is not supported in app");
                callbackFeatureNotSupport();
            }
        });
    }
}
