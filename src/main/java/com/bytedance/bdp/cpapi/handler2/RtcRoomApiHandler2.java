/*
 * Base for asynchronous RTC-room API handlers. The final handleApi builds an RtcRoomModel from the
 * invoke's JSON params through RtcRoomModelHolder and passes the holder to the subclass's
 * two-argument handleApi. If the holder's failure is set, that failure is sent instead.
 * callbackCreateFail and callbackRenderIsNull let subclasses end a call with a single failure
 * callback, using codes 21101 and 21300.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.component.nativeview.rtc.model.RtcRoomModel;
import com.tt.miniapp.component.nativeview.rtc.model.RtcRoomModelBuilder;

public abstract class RtcRoomApiHandler2 extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RtcRoomApiHandler2(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    public final void callbackCreateFail() {
        // Hotfix hook: a loaded patch may handle this call instead.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15663).isSupported) {
            return;
        }
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), "rtcRoom creation failed", 21101).build();
        callbackData(failData);
    }

    /**
     * Like callbackCreateFail, builds one failure and sends it through callbackData; nothing in
     * this class calls it.
     */
    public final void callbackRenderIsNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15664).isSupported) {
            return;
        }
        ApiCallbackData failData = ApiCallbackData.Builder.createFail(getApiName(), "render is null", 21300).build();
        callbackData(failData);
    }

    /**
     * Final so every RTC-room API goes through RtcRoomModelHolder before the subclass sees it.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15665).isSupported) {
            return;
        }
        RtcRoomModelHolder model = new RtcRoomModelHolder(apiInvokeInfo);
        if (model.failure != null) {
            callbackData(model.failure);
            return;
        }
        handleApi(model, apiInvokeInfo);
    }

    public abstract void handleApi(RtcRoomModelHolder model, ApiInvokeInfo apiInvokeInfo);


    /**
     * Inner class so its constructor can use the outer handler's handleInnerException.
     */
    public final class RtcRoomModelHolder {
        public RtcRoomModel model;
        private ApiCallbackData failure;

        public RtcRoomModelHolder(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            try {
                // The full params object is serialised to JSON for RtcRoomModelBuilder; if
                // anything in this chain throws, the exception goes to handleInnerException and
                // model is left null.
                model = new RtcRoomModelBuilder(apiInvokeInfo.getJsonParams().toJson()).data();
            } catch (Exception e) {
                handleInnerException(e);
            }
        }
    }
}
