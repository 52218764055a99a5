/*
 * Base for asynchronous video-player API handlers. The final handleApi turns the invoke's JSON
 * params into a VideoModelWrap through VideoModelHolder. If the holder's failure is set, that
 * failure is sent; otherwise the holder goes to the subclass's two-argument handleApi.
 * VideoPlayerIdParams is a fluent builder that puts a String videoPlayerId into a
 * SandboxJsonObject, which callers read back through getParams.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.component.nativeview.api.VideoModelWrap;
import com.tt.miniapp.component.nativeview.api.VideoModelWrapBuilder;

public abstract class VideoPlayerApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VideoPlayerApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Can be built only through create(); e.g. create().setVideoPlayerId("a").getParams() returns
     * the one backing object, holding videoPlayerId "a".
     */
    public static final class VideoPlayerIdParams {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private VideoPlayerIdParams() {
        }

        public static VideoPlayerIdParams create() {
            // Hotfix hook: a loaded patch may supply the result instead.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15666);
            if (result.isSupported) {
                return (VideoPlayerIdParams) result.result;
            }
            return new VideoPlayerIdParams();
        }

        /**
         * Unless a patch supplies the result, puts the id under the key videoPlayerId and returns
         * this so calls chain.
         */
        public VideoPlayerIdParams setVideoPlayerId(String videoPlayerId) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{videoPlayerId}, this, changeQuickRedirect, false, 15667);
            if (result.isSupported) {
                return (VideoPlayerIdParams) result.result;
            }
            params.put("videoPlayerId", videoPlayerId);
            return this;
        }
    }

    /**
     * Final so every video API is parsed by VideoModelHolder before the subclass handleApi runs.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15668).isSupported) {
            return;
        }
        VideoModelHolder model = new VideoModelHolder(apiInvokeInfo);
        if (model.failure != null) {
            callbackData(model.failure);
            return;
        }
        handleApi(model, apiInvokeInfo);
    }

    public abstract void handleApi(VideoModelHolder model, ApiInvokeInfo apiInvokeInfo);

    /**
     * Inner class so its constructor can reach the outer handler's handleInnerException.
     */
    public final class VideoModelHolder {
        private ApiCallbackData failure;
        public VideoModelWrap model;

        public VideoModelHolder(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            try {
                // The params are serialised to JSON for VideoModelWrapBuilder; any exception goes
                // to handleInnerException and leaves model null.
                model = new VideoModelWrapBuilder(apiInvokeInfo.getJsonParams().toJson()).data();
            } catch (Exception e) {
                handleInnerException(e);
            }
        }
    }
}
