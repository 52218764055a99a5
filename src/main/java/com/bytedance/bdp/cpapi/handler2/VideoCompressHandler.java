/*
 * Asynchronous API handler base for a camera video call that needs webViewId and cameraId, plus a
 * builder for the JSON result describing a video. handleApi parses CameraParams and either sends
 * the parse failure through callbackData and stops, or calls the abstract handleApi overload with
 * the parsed params. Three final helpers report fixed failures: not recording, unknown camera and
 * scan mode. VideoInfoBuilder collects height, width, duration, size and two temp paths into one
 * SandboxJsonObject that getResult hands out. Public methods other than getResult first consult
 * PatchProxy with the static changeQuickRedirect and return early, or return its result, when it
 * reports isSupported.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class VideoCompressHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VideoCompressHandler(
            IApiRuntime apiRuntime,
            ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public final class CameraParams {
        public final Integer webViewId;
        public final Object cameraId;
        private ApiCallbackData failCallback;

        /**
         * webViewId must be an Integer; cameraId is taken as any non-null Object, and a null
         * cameraId yields the required-parameter error, which also replaces any earlier webViewId
         * error.
         */
        public CameraParams(ApiInvokeInfo apiInvokeInfo) {
            // get param webViewId
            String apiName = apiInvokeInfo.getApiName();
            Object webViewIdValue = apiInvokeInfo.getParam("webViewId", Integer.class);
            if (webViewIdValue instanceof Integer) {
                this.webViewId = (Integer) webViewIdValue;
            } else {
                if (webViewIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "webViewId", "Integer");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "webViewId");
                }
                this.webViewId = null;
            }
            // get param cameraId
            Object cameraIdValue = apiInvokeInfo.getParam("cameraId", Object.class);
            if (cameraIdValue instanceof Object) {
                this.cameraId = cameraIdValue;
            } else {
                if (cameraIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "cameraId", "Object");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "cameraId");
                }
                this.cameraId = null;
            }

        }
    }

    /**
     * Message "is not recording" with code 21101, the same code that CameraRecordHandler uses for
     * "is recording".
     */
    public final void callbackIsNotRecording() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15723).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "is not recording", 21101).build());
    }

    public final void callbackCameraIdInvalid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15724).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "cameraId not found", 21100).build());
    }

    public final void callbackNotAllowInScan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15725).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "not allow to invoke at 'scanCode' mode", 21102).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15726).isSupported) {
            return;
        }
        // get param
        CameraParams params = new CameraParams(apiInvokeInfo);
        // Both params are always read before this single failure check.
        if (params.failCallback != null) {
            callbackData(params.failCallback);
            return;
        }
        // handle api
        handleApi(params, apiInvokeInfo);
    }

    /**
     * Runs only when webViewId and cameraId are both non-null.
     */
    public abstract void handleApi(CameraParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * 视频信息
     */
    public static final class VideoInfoBuilder {
        /**
         * Separate from the outer class's field of the same name; the builder's methods are
         * proxied through this one.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * One result object per builder; each setter writes one key into it and returns this so
         * calls chain, and setting a key twice keeps the last value.
         */
        private final SandboxJsonObject result = new SandboxJsonObject();

        /**
         * Private, so instances come only from create().
         */
        private VideoInfoBuilder() {
        }

        public static VideoInfoBuilder create() {
            // Static method, so null is passed as the receiver.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15718);
            if (proxyResult.isSupported) {
                return (VideoInfoBuilder) proxyResult.result;
            }
            return new VideoInfoBuilder();
        }

        /**
         * 视频高度信息
         */
        public VideoInfoBuilder setHeight(String height) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{height}, this, changeQuickRedirect, false, 15717);
            if (proxyResult.isSupported) {
                return (VideoInfoBuilder) proxyResult.result;
            }
            // height is stored as a String, not a number, e.g. setHeight("720") puts the text
            // "720".
            result.put("height", height);
            return this;
        }

        /**
         * 视频封面路径
         */
        public VideoInfoBuilder setTempThumbPath(String tempThumbPath) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tempThumbPath}, this, changeQuickRedirect, false, 15721);
            if (proxyResult.isSupported) {
                return (VideoInfoBuilder) proxyResult.result;
            }
            result.put("tempThumbPath", tempThumbPath);
            return this;
        }

        /**
         * 视频路径
         */
        public VideoInfoBuilder setTempVideoPath(String tempVideoPath) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tempVideoPath}, this, changeQuickRedirect, false, 15722);
            if (proxyResult.isSupported) {
                return (VideoInfoBuilder) proxyResult.result;
            }
            // Keys match the setter names, e.g. setTempVideoPath fills "tempVideoPath".
            result.put("tempVideoPath", tempVideoPath);
            return this;
        }

        /**
         * 视频时长
         */
        public VideoInfoBuilder setDuration(Integer duration) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{duration}, this, changeQuickRedirect, false, 15716);
            if (proxyResult.isSupported) {
                return (VideoInfoBuilder) proxyResult.result;
            }
            // duration is an Integer and size a Long, so these two keys hold numbers while height
            // and width hold strings.
            result.put("duration", duration);
            return this;
        }

        /**
         * 文件大小
         */
        public VideoInfoBuilder setSize(Long size) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 15719);
            if (proxyResult.isSupported) {
                return (VideoInfoBuilder) proxyResult.result;
            }
            result.put("size", size);
            return this;
        }

        /**
         * 视频宽度信息
         */
        public VideoInfoBuilder setWidth(String width) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{width}, this, changeQuickRedirect, false, 15720);
            if (proxyResult.isSupported) {
                return (VideoInfoBuilder) proxyResult.result;
            }
            result.put("width", width);
            return this;
        }

        /**
         * 生成视频信息
         */
        public SandboxJsonObject getResult() {
            // Returns the builder's own object rather than a new one, so setters called after this
            // still change what the caller holds.
            return result;
        }
    }
}
