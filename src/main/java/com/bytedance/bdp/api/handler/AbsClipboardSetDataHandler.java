/*
 * Validates the single argument of an asynchronous clipboard write and hands the text to a
 * subclass. It also offers a small builder for the JSON result payload. handleApi passes control
 * to the hotfix proxy first and then parses the required "data" string. A missing or non-string
 * value is answered through callbackData with a failure, and handleWithParams is not called.
 */
package com.bytedance.bdp.api.handler;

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

public abstract class AbsClipboardSetDataHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsClipboardSetDataHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    public final class ClipboardParams {
        public final String data;
        private ApiCallbackData failData;
        public ClipboardParams(ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            Object fieldData = invokeInfo.getParam("data", String.class);
            if (fieldData instanceof String) {
                this.data = (String) fieldData;
            } else {
                this.data = null;
                // A missing value and a wrongly typed one produce different failures. Null gives a
                // params-is-required error, while a number, for example, gives a type-invalid
                // error naming String. An empty string is still a String and passes.
                if (fieldData == null) {
                    failData = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "data");
                } else {
                    failData = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "data", "String");
                }
            }

        }
    }

    /**
     * Builder for the result payload. The private constructor forces creation through create(),
     * and each builder owns its own SandboxJsonObject, which putData fills.
     */
    public static final class ClipboardDataBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject jsonData = new SandboxJsonObject();

        /**
         * Returns the builder's own field, not a snapshot, so later putData calls still change the
         * object returned here.
         */
        public SandboxJsonObject getJsonData() {
            return jsonData;
        }

        private ClipboardDataBuilder() {
        }

        public static ClipboardDataBuilder create() {
            // The proxy is called with a null target and the static flag set because create has no
            // instance to pass.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16493);
            if (result.isSupported) {
                return (ClipboardDataBuilder) result.result;
            }
            return new ClipboardDataBuilder();
        }

        public ClipboardDataBuilder putData(String data) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16494);
            if (result.isSupported) {
                return (ClipboardDataBuilder) result.result;
            }
            // The value is stored under the "data" key, and the same builder is returned so calls
            // can be chained.
            jsonData.put("data", data);
            return this;
        }
    }

    @Override
    final public void handleApi(ApiInvokeInfo invokeInfo) {
        if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16495).isSupported) {
            return;
        }
        ClipboardParams params = new ClipboardParams(invokeInfo);
        if (params.failData != null) {
            callbackData(params.failData);
            return;
        }
        handleWithParams(params, invokeInfo);
    }

    public abstract void handleWithParams(ClipboardParams params, ApiInvokeInfo invokeInfo);
}
