/*
 * Parses modal-dialog request options and supplies helpers for the subclass's reply. handleApi
 * builds ModalParams and hands it to the abstract overload unless params.error is set. Every
 * option is optional: a text or color value that is not a String becomes null, and a missing or
 * non-Boolean showCancel becomes true. No branch in ModalParams sets error, so only the redirect
 * can stop dispatch. callbackNoValidContent sends the failure for a dialog whose title and content
 * are both empty. ModalResultBuilder collects cancel and confirm flags in a SandboxJsonObject.
 */
package com.bytedance.bdp.cpapi.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ShowModalHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ShowModalHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // When the redirect reports the call as supported, neither ModalParams nor the subclass
        // runs.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15578).isSupported) {
            return;
        }
        ModalParams params = new ModalParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }

    public abstract void handleApi(ModalParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Neither ModalParams nor handleApi compares title and content, so this method is the only
     * place that reports both being empty. It fails with code 20000.
     */
    public final void callbackNoValidContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15577).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Title and content can't be both empty.", 20000).build());
    }

    public final class ModalParams {
        public final String title;
        public final String content;
        public final Boolean showCancel;
        public final String confirmText;
        public final String cancelText;
        public final String confirmColor;
        public final String cancelColor;

        /**
         * Never assigned in the constructor, so it keeps its default null and the check in
         * handleApi always passes.
         */
        private ApiCallbackData error;

        public ModalParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();

            // ------ $['title'] ------
            Object $title_01 = apiInvokeInfo.getParam("title", String.class);
            // A title of another type is treated the same as no title, so the subclass cannot tell
            // the two apart. content and the remaining text fields follow the same rule.
            if ($title_01 instanceof String) {
                title = (String) $title_01;
            } else {
                title = null;
            }

            // ------ $['content'] ------
            Object $content_01 = apiInvokeInfo.getParam("content", String.class);
            if ($content_01 instanceof String) {
                content = (String) $content_01;
            } else {
                content = null;
            }

            // ------ $['confirmText'] ------
            Object $confirmText_01 = apiInvokeInfo.getParam("confirmText", String.class);
            if ($confirmText_01 instanceof String) {
                confirmText = (String) $confirmText_01;
            } else {
                confirmText = null;
            }

            // ------ $['cancelText'] ------
            Object $cancelText_01 = apiInvokeInfo.getParam("cancelText", String.class);
            if ($cancelText_01 instanceof String) {
                cancelText = (String) $cancelText_01;
            } else {
                cancelText = null;
            }

            // ------ $['showCancel'] ------
            Object $showCancel_01 = apiInvokeInfo.getParam("showCancel", Boolean.class);
            // An absent showCancel yields true. Only a value returned as a Boolean can turn the
            // cancel button off.
            if ($showCancel_01 instanceof Boolean) {
                showCancel = (Boolean) $showCancel_01;
            } else {
                showCancel = true;
            }

            // ------ $['confirmColor'] ------
            Object $confirmColor_01 = apiInvokeInfo.getParam("confirmColor", String.class);
            // Colors are taken as raw Strings with no format check, so any string reaches the
            // subclass unchanged.
            if ($confirmColor_01 instanceof String) {
                confirmColor = (String) $confirmColor_01;
            } else {
                confirmColor = null;
            }

            // ------ $['cancelColor'] ------
            Object $cancelColor_01 = apiInvokeInfo.getParam("cancelColor", String.class);
            if ($cancelColor_01 instanceof String) {
                cancelColor = (String) $cancelColor_01;
            } else {
                cancelColor = null;
            }
        }
    }

    /**
     * Collects the result fields of a dialog reply. Each setter writes one key into the shared
     * SandboxJsonObject and returns the builder for chaining.
     */
    public static final class ModalResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ModalResultBuilder() {
        }

        private final SandboxJsonObject params = new SandboxJsonObject();

        public static ShowModalHandler.ModalResultBuilder create() {
            // Static, so null is passed as the receiver. A supported redirect result replaces the
            // newly built instance.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15575);
            if (result.isSupported) {
                return (ShowModalHandler.ModalResultBuilder) result.result;
            }
            return new ShowModalHandler.ModalResultBuilder();
        }

        /**
         * Returns the live payload object, not a snapshot, so later setter calls still show in it.
         */
        public SandboxJsonObject getParams() {
            return params;
        }

        /**
         * Writes the "cancel" key. Nothing stops a caller from setting both cancel and confirm, so
         * the caller decides which flag reflects the user's choice.
         */
        public ShowModalHandler.ModalResultBuilder setCancel(Boolean cancel) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{cancel}, this, changeQuickRedirect, false, 15574);
            if (result.isSupported) {
                return (ShowModalHandler.ModalResultBuilder) result.result;
            }
            params.put("cancel", cancel);
            return this;
        }

        /**
         * Writes the "confirm" key into the same payload that setCancel uses.
         */
        public ShowModalHandler.ModalResultBuilder setConfirm(Boolean confirm) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{confirm}, this, changeQuickRedirect, false, 15576);
            if (result.isSupported) {
                return (ShowModalHandler.ModalResultBuilder) result.result;
            }
            params.put("confirm", confirm);
            return this;
        }
    }
}
