/*
 * Validates the appId and ticket string arguments of an asynchronous API call before passing them
 * to a subclass, and gives subclasses fixed failure replies for later checks. The final
 * handleApi(ApiInvokeInfo) builds an AppIdTicketParams from the invocation. If that parsing
 * recorded an error, the error is sent through callbackData and the subclass is not called;
 * otherwise the parsed values and the original invocation go to the abstract two-argument
 * handleApi. Each of the four callback methods sends one failure result tagged with the current
 * API name and its own error code, so a subclass can report a specific failure.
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

/**
 * Subclasses supply only the two-argument handleApi; the one-argument entry point is final, so
 * subclasses cannot bypass the parameter checks.
 */
public abstract class GameCenterTicketApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GameCenterTicketApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    /**
     * Reached only after appId and ticket both parsed as strings, so neither field of params is
     * null here.
     */
    public abstract void handleApi(AppIdTicketParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Sends a failure with code 21304 whose message is the given reason; String.format("%s", ...)
     * turns a null reason into the text "null" rather than throwing.
     */
    public final void callbackReadDataFailed(String reason) {
        // When the proxy call reports itself supported, the method returns without sending any
        // callback; the same guard, with its own id, opens each method here.
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 15622).isSupported) {
            return;
        }
        String errMsg = String.format("%s", reason);
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        errMsg,
                        21304).build()
        );
    }

    /**
     * Fixed message with code 21301; it takes no arguments, so the reply never varies between
     * calls.
     */
    public final void callbackCurrentAppError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15623).isSupported) {
            return;
        }
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        "cannot get current appInfo",
                        21301).build()
        );
    }

    /**
     * Fixed message with code 21303, separate from the parameter errors built in
     * AppIdTicketParams.
     */
    public final void callbackIncorrectOriginAppId() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15625).isSupported) {
            return;
        }
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        "incorrect appId",
                        21303).build()
        );
    }

    /**
     * Fixed message with code 21302.
     */
    public final void callbackCurrentNotGameCenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15624).isSupported) {
            return;
        }
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        "current app is not gameCenter",
                        21302).build()
        );
    }

    /**
     * A non-static inner class, so it can only be created with an enclosing handler; handleApi
     * reads its private error field directly.
     */
    public final class AppIdTicketParams {
        public final String appId;
        public final String ticket;

        /**
         * Stays null when both parameters parse; otherwise it holds the reply for the last
         * parameter that failed.
         */
        private ApiCallbackData error;

        public AppIdTicketParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // A missing key yields null and is reported as a required parameter; any other
            // non-String value is reported as a type error naming String.
            Object appIdObj = apiInvokeInfo.getParam("appId", String.class);
            if (appIdObj instanceof String) {
                this.appId = (String) appIdObj;
            } else {
                this.appId = null;
                if (appIdObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "appId");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "appId", "String");
                }
            }
            // Checked after appId, and it overwrites error if it also fails: with appId absent and
            // ticket a number, the reply is the ticket type error, not the appId one.
            Object ticketObj = apiInvokeInfo.getParam("ticket", String.class);
            if (ticketObj instanceof String) {
                this.ticket = (String) ticketObj;
            } else {
                this.ticket = null;
                if (ticketObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "ticket");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "ticket", "String");
                }
            }
        }
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15626).isSupported) {
            return;
        }
        AppIdTicketParams appIdTicketParams = new AppIdTicketParams(apiInvokeInfo);
        // Only one parse error is reported per call, even when both parameters are bad.
        if (appIdTicketParams.error != null) {
            callbackData(appIdTicketParams.error);
            return;
        }
        handleApi(appIdTicketParams, apiInvokeInfo);
    }

}
