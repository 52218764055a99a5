/*
 * Runs an operation on a video ad through AdApiService.operateVideoAd, using a MiniAppAdModel
 * built from the call's raw JSON arguments. A listener on the model relays ad state changes into
 * the runtime as onVideoAdStateChange invocations, the same event name the create handler uses.
 * The service callback ends the call as success, failure, context error or not-supported.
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
import com.bytedance.bdp.api.handler.AdUnitOperationHandler;
import com.bytedance.bdp.cpapi.params.AdUnitParam;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateVideoAdApi extends AdUnitOperationHandler {
    public OperateVideoAdApi(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public void handleParsed(AdUnitParams model, ApiInvokeInfo apiInvokeInfo) {
        // The model takes the whole argument object serialized as text.
        MiniAppAdModel model1 = new MiniAppAdModel(apiInvokeInfo.getJsonParams().toString());

        // The listener is registered before operateVideoAd runs, so states reported during the
        // operation are relayed.
        model1.setOnAdStateChangeListener(new OnAdStateChangeListener() {
            @Override
            public void onAdStateChange(String adId, String state, JSONObject extra) {
                apiInvokeInfo.getApiRuntime().handleApiInvoke(
                        ApiInvokeInfo.Builder.create(getCurrentApiRuntime(), "onVideoAdStateChange",
                                AdUnitParam.create().setAdUnitId(adId).setState(state).setData(extra).build()).build());
            }
        });

        getContext().getService(AdApiService.class).operateVideoAd(model1, new AdCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                callbackOk();
            }

            @Override
            public void onFailure(int errorCode, String err, Throwable e) {
                JSONObject data = new JSONObject();
                try {
                    // errCode is nested under data, e.g. code 5 yields {"data":{"errCode":5}}.
                    // With a literal key, put is not expected to throw.
                    data.put("errCode", errorCode);
                } catch (JSONException ignored) {
                }
                failWithMessage(err, new SandboxJsonObject().put("data", data));
            }

            @Override
            public void onContextException() {
                // Context errors are reported without touching the ad model.
                failContextException();
            }

            @Override
            public void onNotSupported() {
                // The model records the not-supported error before the call fails.
                model1.onAdError(1003, "feature is not supported in app");
                callbackFeatureNotSupport();
            }
        });
    }
}
