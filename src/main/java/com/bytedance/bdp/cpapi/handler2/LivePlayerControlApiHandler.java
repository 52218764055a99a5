/*
 * Base for asynchronous live-player control APIs. The final handleApi validates the raw params
 * into a LivePlayerControlParams and answers with its failure when one is set; otherwise it passes
 * the parsed values to the subclass's two-argument handleApi. webViewId, livePlayerId and type are
 * required, and type must be one of seven action names. direction is optional and becomes null
 * when absent or not an Integer. callbackLivePlayerIdInvalid lets a subclass report an id it
 * cannot use, with code 21100.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LivePlayerControlApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LivePlayerControlApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }


    public final void callbackLivePlayerIdInvalid() {
        // Hotfix hook: a loaded patch may handle this call instead.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15676).isSupported) {
            return;
        }
        // Meant for the subclass after validation, since LivePlayerControlParams only checks that
        // livePlayerId is present and an Integer, not that a player with that id exists.
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), "livePlayerId not found", 21100)
                .build();
        callbackData(failData);
    }

    /**
     * Final so subclasses only ever see params that passed every required check.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15677).isSupported) {
            return;
        }
        LivePlayerControlParams params = new LivePlayerControlParams(apiInvokeInfo);
        if (params.failure != null) {
            callbackData(params.failure);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }

    public abstract void handleApi(LivePlayerControlParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Each check below may assign failure, and later checks overwrite earlier ones, so the
     * reported error is for the last failing parameter: with webViewId missing and type "seek",
     * the reply is the invalid-value error for type.
     */
    public final class LivePlayerControlParams {
        private ApiCallbackData failure;
        public final Integer webViewId;
        public final Integer livePlayerId;

        public final String type;

        public final Integer direction;


        public LivePlayerControlParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // A null result counts as absent and gives a required error; any other value that
            // isn't an Integer gives a type error naming Integer.
            Object webViewIdObj = apiInvokeInfo.getParam("webViewId", Integer.class);
            if (webViewIdObj instanceof Integer) {
                webViewId = (Integer) webViewIdObj;
            } else {
                webViewId = null;
                if (webViewIdObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "webViewId");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "webViewId", "Integer");
                }
            }

            Object livePlayerIdObj = apiInvokeInfo.getParam("livePlayerId", Integer.class);
            if (livePlayerIdObj instanceof Integer) {
                livePlayerId = (Integer) livePlayerIdObj;
            } else {
                livePlayerId = null;
                if (livePlayerIdObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "livePlayerId");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "livePlayerId", "Integer");
                }

            }

            Object typeObj = apiInvokeInfo.getParam("type", String.class);
            if (typeObj instanceof String) {
                type = (String) typeObj;
            } else {
                type = null;
                if (typeObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "type");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "type", "String");
                }
            }

            // Runs only when type came back as a String; the match is exact and case-sensitive, so
            // "Play" is rejected.
            if (type != null) {
                boolean isStandType = type.equals("play") || type.equals("pause") || type.equals("stop")
                        || type.equals("mute") || type.equals("unmute") || type.equals("requestFullScreen")
                        || type.equals("exitFullScreen");
                if (!isStandType) {
                    failure = AbsApiHandler.Companion.buildParamInvalid(apiName, "type");
                }
            }
            // Optional: no failure is recorded, so a missing or mistyped direction only leaves the
            // field null.
            Object directionObj = apiInvokeInfo.getParam("direction", Integer.class);
            if (directionObj instanceof Integer) {
                direction = (Integer) directionObj;
            } else {
                direction = null;
            }
        }
    }
}
