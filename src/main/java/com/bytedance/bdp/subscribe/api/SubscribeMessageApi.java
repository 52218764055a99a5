/*
 * Handles a request to subscribe to message templates: it checks the template id array, passes it
 * to MiniAppSubscribeMessageService, and turns the service's answer into an API callback. Success
 * sends the result map as a JSON object through callbackOk; business errors go to the matching
 * fail method with an errCode from SubscribeResultHelper, and common errors become a callback
 * chosen by the result type. The methods that do the work first ask PatchProxy whether to run, and
 * return early when it reports the call as supported.
 */
package com.bytedance.bdp.subscribe.api;

import android.util.ArrayMap;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.appbase.service.protocol.subscribe.MiniAppSubscribeMessageService;
import com.bytedance.bdp.appbase.service.protocol.subscribe.entity.SubscribeMsgError;
import com.bytedance.bdp.api.handler.TemplateApiHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

import org.json.JSONArray;

/**
 * Handler for the subscribe request; the fail*, callbackOk, callbackUnknownError,
 * buildCommonError, getContext and getApiName methods it calls are not declared here and come from
 * TemplateApiHandler.
 */
public class SubscribeMessageApi extends TemplateApiHandler {
    /**
     * Passed to the PatchProxy.proxy call in handleRequest; the anonymous listener and the helper
     * class each declare their own field of the same name.
     */
    public static ChangeQuickRedirect patchRedirect;

    public SubscribeMessageApi(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    /**
     * Validation failures answer at once; otherwise the response comes later from the listener
     * passed to the service.
     */
    @Override // com.bytedance.bdp.api.handler.TemplateApiHandler
    public void handleRequest(TemplateApiHandler.TmplIdsParams tmplIdsParams, ApiInvokeInfo apiInvokeInfo) {
        JSONArray jSONArray;
        // When PatchProxy reports the call as supported, the rest of the method is skipped and
        // nothing more is sent from here.
        if (PatchProxy.proxy(new Object[]{tmplIdsParams, apiInvokeInfo}, this, patchRedirect, false, 17096).isSupported) {
            return;
        }
        // Only the first element is type-checked: a null array, an empty array or one whose first
        // element is not a String fails with errCode 1002, while an array of four Strings passes
        // here and then fails the count check with errCode 1003.
        if ((jSONArray = tmplIdsParams.tmplIds) == null || jSONArray.length() <= 0 || !(jSONArray.opt(0) instanceof String)) {
            failInvalidParams(SubscribeResultHelper.createErrorResponse(1002));
        } else if (jSONArray.length() > 3) {
            // At most three template ids may be requested at once.
            failTemplateCountsExceeded(SubscribeResultHelper.createErrorResponse(1003));
        } else {
            // Hands the checked array to MiniAppSubscribeMessageService; its outcome comes back
            // through this listener, which answers through the outer handler or through the
            // apiInvokeInfo captured from the enclosing call.
            getContext().getService(MiniAppSubscribeMessageService.class).requestSubScribeMessage(jSONArray, new ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override // com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
                public void onSuccess(ArrayMap<String, String> arrayMap) {
                    // Delegates to handleSuccessMap, which holds the PatchProxy check and the
                    // conversion.
                    handleSuccessMap(arrayMap);
                }

                public void handleSuccessMap(ArrayMap<String, String> arrayMap) {
                    if (PatchProxy.proxy(new Object[]{arrayMap}, this, patchRedirect, false, 17092).isSupported) {
                        return;
                    }
                    // Each map entry becomes a property with the same key and string value; a null
                    // or empty map still leads to callbackOk, with an empty object instead of an
                    // error.
                    SandboxJsonObject sandboxJsonObject = new SandboxJsonObject();
                    if (arrayMap != null && !arrayMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : arrayMap.entrySet()) {
                            sandboxJsonObject.put(entry.getKey(), entry.getValue());
                        }
                    }
                    SubscribeMessageApi.this.callbackOk(sandboxJsonObject);
                }

                @Override // com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
                public void onBusinessError(SubscribeMsgError subscribeMsgError, ExtendDataFetchResult<ArrayMap<String, String>, SubscribeMsgError> extendDataFetchResult) {
                    handleBusinessError(subscribeMsgError, extendDataFetchResult);
                }

                public void handleBusinessError(SubscribeMsgError subscribeMsgError, ExtendDataFetchResult<ArrayMap<String, String>, SubscribeMsgError> extendDataFetchResult) {
                    if (PatchProxy.proxy(new Object[]{subscribeMsgError, extendDataFetchResult}, this, patchRedirect, false, 17090).isSupported) {
                        return;
                    }
                    // The errCode object is built before branching and passed to whichever fail
                    // method matches, so NETWORK_ERROR, for example, gives {errCode: 2001} to
                    // failNetworkError; a null error throws NullPointerException already inside
                    // buildErrorCode's switch.
                    SandboxJsonObject buildErrorCode = SubscribeResultHelper.buildErrorCode(subscribeMsgError);
                    switch (subscribeMsgError) {
                        case TEMPLATE_INVALID:
                            SubscribeMessageApi.this.failTemplateNotExist(buildErrorCode);
                            return;
                        case TEMPLATE_TYPE_MIXED:
                            SubscribeMessageApi.this.failTemplateTypeMismatch(buildErrorCode);
                            return;
                        case NETWORK_ERROR:
                            SubscribeMessageApi.this.failNetworkError(buildErrorCode);
                            return;
                        case SERVER_ERROR:
                            SubscribeMessageApi.this.failServiceError(buildErrorCode);
                            return;
                        case AUTH_DENY:
                            SubscribeMessageApi.this.failAuthDeny(buildErrorCode);
                            return;
                        case LOGIN_DENY:
                            SubscribeMessageApi.this.failLoginDeny(buildErrorCode);
                            return;
                        case COUNT_OUT_OF_LIMIT:
                            SubscribeMessageApi.this.failRequestLimit(buildErrorCode);
                            return;
                        case MAIN_SWITCH_OFF:
                            SubscribeMessageApi.this.failMainSwitchOff(buildErrorCode);
                            return;
                        case TEMPLATES_SWITCHES_ALL_OFF:
                            SubscribeMessageApi.this.failTemplateSwitchesOff(buildErrorCode);
                            return;
                        case UNSUPPORTED:
                            // UNSUPPORTED does not use the -1 from buildErrorCode; it sends a fail
                            // callback with 10301 and errCode 4005, built from the API name,
                            // directly through apiInvokeInfo.
                            ApiCallbackData buildCallbackData = SubscribeResultHelper.buildCallbackData(ResultType.ERROR_FEATURE_NOT_SUPPORTED, SubscribeMessageApi.this.getApiName(), "");
                            if (buildCallbackData != null) {
                                apiInvokeInfo.triggerAsyncApiCallback(buildCallbackData);
                                return;
                            } else {
                                // Runs only when the helper returns null, which can happen when
                                // PatchProxy supplies that result.
                                SubscribeMessageApi.this.callbackUnknownError("onBusinessError");
                                return;
                            }
                        case FORBIDDEN:
                            SubscribeMessageApi.this.failForbidden(buildErrorCode);
                            return;
                        // Any constant not listed above gets no response from this method.
                        default:
                            return;
                    }
                }

                @Override // com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
                public void onCommonError(ExtendDataFetchResult extendDataFetchResult) {
                    if (PatchProxy.proxy(new Object[]{extendDataFetchResult}, this, patchRedirect, false, 17091).isSupported) {
                        return;
                    }
                    // Handles failures that are not a SubscribeMsgError: the result type chooses
                    // between the helper's two fixed fail callbacks and the base class's
                    // buildCommonError.
                    ResultType resultType = extendDataFetchResult.getResultType();
                    String errMsg = extendDataFetchResult.getErrMsg();
                    // A missing message becomes an empty string before it is passed into the
                    // internal-error extra info.
                    if (errMsg == null) {
                        errMsg = "";
                    }
                    ApiCallbackData buildCallbackData = SubscribeResultHelper.buildCallbackData(resultType, SubscribeMessageApi.this.getApiName(), errMsg);
                    if (buildCallbackData != null) {
                        apiInvokeInfo.triggerAsyncApiCallback(buildCallbackData);
                    } else {
                        // Any result type other than ERROR_INTERNAL_ERROR or
                        // ERROR_FEATURE_NOT_SUPPORTED lands here, and the whole
                        // ExtendDataFetchResult then shapes the response.
                        apiInvokeInfo.triggerAsyncApiCallback(SubscribeMessageApi.this.buildCommonError(extendDataFetchResult));
                    }
                }
            });
        }
    }

    /**
     * Static builders for the error payloads; each checks its own patchRedirect first and, when
     * PatchProxy reports support, returns PatchProxy's result instead of building one.
     */
    static class SubscribeResultHelper {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * The codes group by kind: 1004–1005 for template problems, 2001–2002 for network and
         * server, 3001–3002 for auth and login, and 4001–4004 for limits, switches and FORBIDDEN;
         * UNSUPPORTED and any unlisted constant give -1.
         */
        static SandboxJsonObject buildErrorCode(SubscribeMsgError subscribeMsgError) {
            int i;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{subscribeMsgError}, null, patchRedirect, true, 17093);
            if (proxy.isSupported) {
                return (SandboxJsonObject) proxy.result;
            }
            SandboxJsonObject sandboxJsonObject = new SandboxJsonObject();
            switch (subscribeMsgError) {
                case FORBIDDEN:
                    i = 4004;
                    break;
                case TEMPLATES_SWITCHES_ALL_OFF:
                    i = 4003;
                    break;
                case UNSUPPORTED:
                    i = -1;
                    break;
                case MAIN_SWITCH_OFF:
                    i = 4002;
                    break;
                case COUNT_OUT_OF_LIMIT:
                    i = 4001;
                    break;
                case LOGIN_DENY:
                    i = 3002;
                    break;
                case AUTH_DENY:
                    i = 3001;
                    break;
                case SERVER_ERROR:
                    i = 2002;
                    break;
                case NETWORK_ERROR:
                    i = 2001;
                    break;
                case TEMPLATE_TYPE_MIXED:
                    i = 1005;
                    break;
                case TEMPLATE_INVALID:
                    i = 1004;
                    break;
                default:
                    i = -1;
                    break;
            }
            // Outside the PatchProxy path, the result carries exactly one key, errCode, for
            // example {errCode: 3002} for LOGIN_DENY.
            sandboxJsonObject.put("errCode", i);
            return sandboxJsonObject;
        }

        /**
         * str is the API name and str2 the error message; only ERROR_INTERNAL_ERROR uses the
         * message, and a null return tells callers to fall back on their own handling.
         */
        static ApiCallbackData buildCallbackData(ResultType resultType, String str, String str2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resultType, str, str2}, null, patchRedirect, true, 17094);
            if (proxy.isSupported) {
                return (ApiCallbackData) proxy.result;
            }
            // An internal error becomes a fail with 10401 and errCode 5001, with its extra info
            // built from the message.
            if (resultType == ResultType.ERROR_INTERNAL_ERROR) {
                return ApiCallbackData.Builder.createFail(str, CallbackDataHelper.internalErrorExtraInfo(str2), 10401).appendResponseData("errCode", 5001).build();
            }
            // An unsupported feature gives a fixed message, 10301 and errCode 4005, whatever
            // message was passed in.
            if (resultType == ResultType.ERROR_FEATURE_NOT_SUPPORTED) {
                return ApiCallbackData.Builder.createFail(str, "feature is not supported in app", 10301).appendResponseData("errCode", 4005).build();
            }
            return null;
        }

        /**
         * Wraps a single code, so createErrorResponse(1003) gives {errCode: 1003}; handleRequest
         * uses it for its two validation failures.
         */
        static SandboxJsonObject createErrorResponse(int i) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(i)}, null, patchRedirect, true, 17095);
            if (proxy.isSupported) {
                return (SandboxJsonObject) proxy.result;
            }
            SandboxJsonObject sandboxJsonObject = new SandboxJsonObject();
            sandboxJsonObject.put("errCode", i);
            return sandboxJsonObject;
        }
    }
}
