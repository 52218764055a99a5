/*
 * Base class for asynchronous handlers that read SDK-related parameters. handleApi parses the call
 * into SdkParams. It sends any validation error through callbackData; otherwise it passes the
 * values to the subclass's handleRequest. Only "service" is required. "sdk_info", "subway", "ext"
 * and "referer" fall back to null when they are missing or of the wrong type. ResultBuilder gives
 * subclasses a chained way to assemble a SandboxJsonObject with "code" and "msg" entries.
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

import org.json.JSONObject;

public abstract class SdkInfoApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect quickRedirect;

    public SdkInfoApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public abstract void handleRequest(SdkParams param, final ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16446).isSupported) {
            return;
        }
        SdkParams params = new SdkParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        // Reached only when service was parsed as an Integer. Every other field may be null here.
        handleRequest(params, apiInvokeInfo);
    }

    public final class SdkParams {
        public final Integer service;
        public final String subway;
        public final String ext;
        public final String referer;

        public final JSONObject sdkInfo;
        private ApiCallbackData error;

        public SdkParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // sdk_info is optional and not type-checked. A value of the wrong type is treated the
            // same as a missing one.
            Object sdkInfoVO = apiInvokeInfo.getParam("sdk_info", JSONObject.class);
            if (sdkInfoVO instanceof JSONObject) {
                this.sdkInfo = (JSONObject) sdkInfoVO;
            } else {
                this.sdkInfo = null;
            }

            // service is the only parameter that can record an error. So a null error means
            // service is a non-null Integer.
            Object serviceVO = apiInvokeInfo.getParam("service", Integer.class);
            if (serviceVO instanceof Integer) {
                this.service = (Integer) serviceVO;
            } else {
                this.service = null;
                if (serviceVO == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "service");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "service", "Integer");
                }
            }

            // subway, ext and referer follow the same lenient pattern. handleRequest must
            // therefore tolerate null for each of them, and cannot tell a missing value from a
            // mistyped one.
            Object subwayVO = apiInvokeInfo.getParam("subway", String.class);
            if (subwayVO instanceof String) {
                this.subway = (String) subwayVO;
            } else {
                this.subway = null;
            }

            Object extVO = apiInvokeInfo.getParam("ext", String.class);
            if (extVO instanceof String) {
                this.ext = (String) extVO;
            } else {
                this.ext = null;
            }

            Object refererVO = apiInvokeInfo.getParam("referer", String.class);
            if (refererVO instanceof String) {
                this.referer = (String) refererVO;
            } else {
                this.referer = null;
            }
        }
    }

    /**
     * Owns one SandboxJsonObject for its whole life. Each put call changes that object and returns
     * the same builder, so calls can be chained, for example
     * create().putCode(0).putMsg("ok").getResult().
     */
    public static final class ResultBuilder {
        public static ChangeQuickRedirect quickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        /**
         * Private, so code outside SdkInfoApiHandler has to go through create().
         */
        private ResultBuilder() {
        }

        public static ResultBuilder create() {
            // null is passed as the receiver because create is static and has no instance.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 16443);
            if (proxy.isSupported) {
                return (ResultBuilder) proxy.result;
            }
            return new ResultBuilder();
        }

        public ResultBuilder putCode(Integer code) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{code}, this, quickRedirect, false, 16442);
            if (proxy.isSupported) {
                return (ResultBuilder) proxy.result;
            }
            // The value is stored under the key "code". Calling putCode again with the same
            // builder writes to that same key.
            this.params.put("code", code);
            return this;
        }

        public ResultBuilder putMsg(String msg) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 16444);
            if (proxy.isSupported) {
                return (ResultBuilder) proxy.result;
            }
            this.params.put("msg", msg);
            return this;
        }

        /**
         * Returns the builder's own object, not a copy. Put calls made after this still change the
         * object already handed out.
         */
        public SandboxJsonObject getResult() {
            return this.params;
        }
    }
}
