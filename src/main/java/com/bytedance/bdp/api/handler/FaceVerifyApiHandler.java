/*
 * Shared base for an asynchronous face-verification API. handleApi reads ticket, scene and
 * certAppId into VerifyParams; if any of them is missing or is not a String, it replies at once
 * with the parameter error. Otherwise it passes the parsed values to the subclass through
 * handleParsed. To finish the call, VerifyResultBuilder assembles a result object, and the fail
 * methods send a fixed message and code, with the given result data attached, through
 * callbackData. Most methods first ask PatchProxy and skip their own body when the answer reports
 * isSupported.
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

/**
 * Subclasses implement only handleParsed. Because handleApi is final, a subclass cannot bypass or
 * reorder the parameter checks.
 */
public abstract class FaceVerifyApiHandler extends AbsAsyncApiHandler {
    /** Set by the hotfix framework to redirect calls to a patch. */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gathers the fields of a verification result into one SandboxJsonObject. The private
     * constructor forces use of create, and each with-method writes one key and returns the
     * builder, as in create().withErrCode(0).withVerifyResult(s).getResult().
     */
    public static final class VerifyResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject result = new SandboxJsonObject();

        private VerifyResultBuilder() {
        }

        public static VerifyResultBuilder create() {
            // create is static, so PatchProxy gets null as the receiver and true as the static
            // flag. If a patch handles the call, its builder is returned instead of a new one.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16576);
            if (proxyResult.isSupported) {
                return (VerifyResultBuilder) proxyResult.result;
            }
            return new VerifyResultBuilder();
        }

        public VerifyResultBuilder withErrCode(Number errCode) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{errCode}, this, changeQuickRedirect, false, 16575);
            if (proxyResult.isSupported) {
                return (VerifyResultBuilder) proxyResult.result;
            }
            result.put("errCode", errCode);
            return this;
        }

        public VerifyResultBuilder withVerifyResult(String verifyResult) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{verifyResult}, this, changeQuickRedirect, false, 16574);
            if (proxyResult.isSupported) {
                return (VerifyResultBuilder) proxyResult.result;
            }
            result.put("verifyResult", verifyResult);
            return this;
        }

        /**
         * Returns the builder's own object rather than a copy, so later with-calls on the same
         * builder still change what was returned. Unlike the other members, it does not consult
         * PatchProxy.
         */
        public SandboxJsonObject getResult() {
            return result;
        }
    }

    /**
     * Every fail method has the same shape. Unless a patch takes over, it builds a failure under
     * getApiName with a fixed message and code, attaches resultData as the response data, and
     * delivers it through callbackData. This one uses "no permission" and code 10101.
     */
    public final void failNoPermission(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16578).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "no permission", 10101).responseData(resultData).build());
    }

    public final void failUserDeny(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16577).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "user deny", 10200).responseData(resultData).build());
    }

    public final void failCameraDenied(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16583).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "user denied camera permission", 10208).responseData(resultData).build());
    }

    public final void failUnsupportedFeature(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16585).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "feature is not supported in app", 10301).responseData(resultData).build());
    }

    public final void failInvalidParams(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16582).isSupported) {
            return;
        }
        // This helper is for subclasses. Parameter errors found by VerifyParams are sent from
        // handleApi as their own prebuilt callback and do not pass through here.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "invalid params", 20000).responseData(resultData).build());
    }

    public final void failUserAction(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16581).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "user action error", 21105).responseData(resultData).build());
    }

    public final void failNetworkError(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16587).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "network error", 21103).responseData(resultData).build());
    }

    public final void failServiceError(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16580).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "service error", 21102).responseData(resultData).build());
    }

    public final void failNameOrIdCard(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16588).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "user name or id card error", 21106).responseData(resultData).build());
    }

    public final void failOutOfCredit(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16590).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "run out of credit", 21101).responseData(resultData).build());
    }

    public final void failFacialRecognition(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16579).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "facial recognition failed", 21107).responseData(resultData).build());
    }

    public final void failLoginCancelled(SandboxJsonObject resultData) {
        if (PatchProxy.proxy(new Object[]{resultData}, this, changeQuickRedirect, false, 16586).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "user cancel login", 21104).responseData(resultData).build());
    }

    /**
     * Reads the three String parameters once, at construction. A field is null exactly when its
     * parameter was rejected, and error then holds a failure to report.
     */
    public final class VerifyParams {
        public final String ticket;
        public final String scene;
        public final String certAppId;
        /**
         * Stays null when all three parameters pass. Each rejected parameter overwrites it, so
         * only the last one checked is reported. For example, with ticket missing and certAppId
         * given as a number, error ends as the type-invalid error for certAppId.
         */
        private ApiCallbackData error;

        public VerifyParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // An absent value produces a "required" error. A value that is present but not a
            // String produces a "type invalid" error naming String.
            Object $ticket = apiInvokeInfo.getParam("ticket", String.class);
            if ($ticket instanceof String) {
                ticket = (String) $ticket;
            } else {
                ticket = null;
                if ($ticket == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "ticket");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "ticket", "String");
                }

            }

            // scene and then certAppId are checked the same way after ticket, and this order
            // decides which error survives the overwrites.
            Object $scene = apiInvokeInfo.getParam("scene", String.class);
            if ($scene instanceof String) {
                scene = (String) $scene;
            } else {
                scene = null;
                if ($scene == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "scene");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "scene", "String");
                }
            }

            Object $certAppId = apiInvokeInfo.getParam("certAppId", String.class);
            if ($certAppId instanceof String) {
                certAppId = (String) $certAppId;
            } else {
                certAppId = null;
                if ($certAppId == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "certAppId");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "certAppId", "String");
                }
            }

        }
    }

    public FaceVerifyApiHandler(IApiRuntime sandbox, ApiInfoEntity apiInfo) {
        super(sandbox, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // A patched handleApi replaces the whole flow, parameter checks included.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16589).isSupported) {
            return;
        }
        // Parsing runs before any subclass code. On a parameter error the callback is sent here
        // and handleParsed is skipped, so handleParsed can rely on all three fields being non-null
        // Strings.
        VerifyParams _verifyParams = new VerifyParams(apiInvokeInfo);
        if (_verifyParams.error != null) {
            callbackData(_verifyParams.error);
            return;
        }

        handleParsed(_verifyParams, apiInvokeInfo);
    }

    /**
     * The raw ApiInvokeInfo is passed as well, for anything beyond the three parsed fields.
     */
    public abstract void handleParsed(VerifyParams verifyParams, ApiInvokeInfo apiInvokeInfo);
}
