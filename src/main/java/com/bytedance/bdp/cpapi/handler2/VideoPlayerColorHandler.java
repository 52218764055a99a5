/*
 * Asynchronous API handler base for a video-player call that needs a String videoPlayerId and
 * optionally takes a color string and an enable flag. handleApi parses VideoPlayerColorParams,
 * sends the stored failure through callbackData and stops when videoPlayerId is missing or not a
 * String, and otherwise calls the abstract handleApi overload. Unlike LivePlayerHandler, whose id
 * is an Integer, this id is read as a String, and no extra failure helpers exist here. handleApi
 * first checks PatchProxy with the static changeQuickRedirect and returns early when its result
 * reports isSupported.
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

public abstract class VideoPlayerColorHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VideoPlayerColorHandler(
            IApiRuntime apiRuntime,
            ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public final class VideoPlayerColorParams {
        public final String videoPlayerId;
        public final String color;
        public final Boolean enable;
        private ApiCallbackData failCallback;

        public VideoPlayerColorParams(ApiInvokeInfo apiInvokeInfo) {
            // get param videoPlayerId
            String apiName = apiInvokeInfo.getApiName();
            // Only this param can set failCallback, so any parse error sent for this API concerns
            // videoPlayerId.
            Object videoPlayerIdValue = apiInvokeInfo.getParam("videoPlayerId", String.class);
            if (videoPlayerIdValue instanceof String) {
                this.videoPlayerId = (String) videoPlayerIdValue;
            } else {
                if (videoPlayerIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "videoPlayerId", "String");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "videoPlayerId");
                }
                this.videoPlayerId = null;
            }
            // get param color
            Object colorValue = apiInvokeInfo.getParam("color", String.class);
            // color is not validated here; an absent or non-String color becomes null without
            // failing the call.
            if (colorValue instanceof String) {
                this.color = (String) colorValue;
            } else {
                this.color = null;
            }
            // get param enable
            Object enableValue = apiInvokeInfo.getParam("enable", Boolean.class);
            if (enableValue instanceof Boolean) {
                this.enable = (Boolean) enableValue;
            } else {
                this.enable = null;
            }

        }
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15704).isSupported) {
            return;
        }
        // get param
        VideoPlayerColorParams params = new VideoPlayerColorParams(apiInvokeInfo);
        if (params.failCallback != null) {
            callbackData(params.failCallback);
            return;
        }
        // handle api
        handleApi(params, apiInvokeInfo);
    }

    /**
     * videoPlayerId is non-null here; color and enable may be null.
     */
    public abstract void handleApi(VideoPlayerColorParams params, ApiInvokeInfo apiInvokeInfo);
}
