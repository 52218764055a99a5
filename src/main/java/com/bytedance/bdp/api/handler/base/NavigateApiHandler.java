/*
 * Base for asynchronous navigation APIs. The final handleApi(ApiInvokeInfo) parses the call's
 * parameters into a NavigateParams, sends any recorded validation failure through callbackData,
 * and otherwise hands the parsed values to the subclass's abstract handleApi(NavigateParams,
 * ApiInvokeInfo). Three callback helpers let subclasses report fixed failures with their own error
 * codes: jumping to self, use inside a game, and an appId outside the allowed list. No state
 * survives between calls beyond the NavigateParams built for each one.
 */
package com.bytedance.bdp.api.handler.base;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class NavigateApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Runs only after validation has passed, so appId is non-null and versionType is "latest" or
     * "current".
     */
    public abstract void handleApi(NavigateParams navigateParams, ApiInvokeInfo apiInvokeInfo);

    /**
     * Parses every field once in the constructor. Optional values that are absent or of the wrong
     * type become null, and failure holds the error to report, if any.
     */
    public final class NavigateParams {
        public final String appId;
        /**
         * Non-null only when validation failed; handleApi reads it to choose between the failure
         * callback and the subclass.
         */
        private ApiCallbackData failure;
        public final String startPage;
        public final JSONObject query;
        public final String extraData;
        public final String versionType;
        public final String callFrom;
        public final String location;

        public NavigateParams(ApiInvokeInfo apiInvokeInfo) {
            String appIdValue;
            String startPageValue;
            String extraDataValue;
            String versionTypeValue;
            String apiName = apiInvokeInfo.getApiName();
            // appId is the only required parameter. A null value gives a "required" failure, and
            // any other non-String value gives a type failure; for example, appId 123 yields a
            // type-invalid result that names "String".
            Object appIdObj = apiInvokeInfo.getParam("appId", String.class);
            if (appIdObj instanceof String) {
                appIdValue = (String) appIdObj;
            } else {
                if (appIdObj == null) {
                    this.failure = Companion.buildParamsIsRequired(apiName, "appId");
                } else {
                    this.failure = Companion.buildParamTypeInvalid(apiName, "appId", "String");
                }
                appIdValue = null;
            }
            this.appId = appIdValue;
            // startPage, query, extraData, callFrom and location are optional and never produce a
            // failure; a value of the wrong type silently becomes null.
            Object startPageObj = apiInvokeInfo.getParam("startPage", String.class);
            if (startPageObj instanceof String) {
                startPageValue = (String) startPageObj;
            } else {
                startPageValue = null;
            }
            this.startPage = startPageValue;
            Object queryObj = apiInvokeInfo.getParam("query", JSONObject.class);
            JSONObject queryValue = queryObj instanceof JSONObject ? (JSONObject) queryObj : null;
            this.query = queryValue;
            Object extraDataObj = apiInvokeInfo.getParam("extraData", String.class);
            if (extraDataObj instanceof String) {
                extraDataValue = (String) extraDataObj;
            } else {
                extraDataValue = null;
            }
            this.extraData = extraDataValue;
            Object versionTypeObj = apiInvokeInfo.getParam("versionType", String.class);
            if (versionTypeObj instanceof String) {
                versionTypeValue = (String) versionTypeObj;
            } else {
                // A missing or non-String versionType defaults to "current", so the field is never
                // null after this point.
                versionTypeValue = "current";
            }
            this.versionType = versionTypeValue;
            String currentVersionType = this.versionType;
            boolean isKnownVersionType = true;
            if (currentVersionType != null) {
                // Only "latest" and "current" are accepted; "beta", for example, fails with a
                // param-invalid result. Because this assignment comes after the appId check, it
                // replaces any appId failure. A call missing appId with versionType "beta"
                // therefore reports the versionType problem.
                if (!currentVersionType.equals("latest") && !this.versionType.equals("current")) {
                    isKnownVersionType = false;
                }
                if (!isKnownVersionType) {
                    this.failure = AbsApiHandler.Companion.buildParamInvalid(apiName, "versionType");
                }
            }
            Object callFromObj = apiInvokeInfo.getParam("callFrom", String.class);
            this.callFrom = callFromObj instanceof String ? (String) callFromObj : null;
            Object locationObj = apiInvokeInfo.getParam("location", String.class);
            this.location = locationObj instanceof String ? (String) locationObj : null;
        }
    }

    public NavigateApiHandler(IApiRuntime apiRuntime, ApiInfoEntity infoEntity) {
        super(apiRuntime, infoEntity);
    }

    public final void callbackCannotJumpSelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15583).isSupported) {
            return;
        }
        // Sends error code 21101 with the message "can not jump to self". Like the other helpers,
        // it builds a failure named after the current API and delivers it through callbackData.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "can not jump to self", 21101).build());
    }

    public final void callbackUnSupportOnGame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15584).isSupported) {
            return;
        }
        // Sends error code 21100 for calls made where games are not supported.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "unSupport on game", 21100).build());
    }

    public final void callbackAppIdNotInJumpList(String appId) {
        if (PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 15582).isSupported) {
            return;
        }
        // The appId is concatenated into the message, so a null appId shows up as "null"; the
        // error code is 21102.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "appId " + appId + " is not in navigateToMiniProgramAppIdList", 21102).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15585).isSupported) {
            return;
        }
        // Parsing runs on every call, and a failure skips the subclass entirely, so subclasses
        // need not recheck appId or versionType.
        NavigateParams navigateParams = new NavigateParams(apiInvokeInfo);
        if (navigateParams.failure != null) {
            callbackData(navigateParams.failure);
        } else {
            handleApi(navigateParams, apiInvokeInfo);
        }
    }
}
