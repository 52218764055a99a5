/*
 * Validates the fields and priority parameters of a synchronous settings call and hands valid
 * calls to a subclass. Any parameter error is returned as the result. handleApi builds
 * SettingsParams; a set error is returned at once, and otherwise handleSettings runs with the
 * parsed values. failClientSettingsNotFetched and failNoSettingsData return fixed failures with
 * codes 21100 and 21101, and DataResultBuilder wraps one value under the key data. Each method
 * consults the hotfix hook first and returns the patch's result when a patch supports the call.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class BaseSettingsApiHandler extends AbsSyncApiHandler {
    // Hotfix hook; a loaded patch may take over the methods below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseSettingsApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInvokeInfo) {
        super(apiRuntime, apiInvokeInfo);
    }

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16127);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        BaseSettingsApiHandler.SettingsParams settingsParams = new SettingsParams(apiInvokeInfo);
        if (settingsParams.error != null) {
            return settingsParams.error;
        } else {
            return this.handleSettings(settingsParams, apiInvokeInfo);
        }
    }

    /**
     * When reached through handleApi, fields is non-null and priority is exactly "sdk" or "host".
     */
    public abstract ApiCallbackData handleSettings(SettingsParams settingsParams, ApiInvokeInfo apiInvokeInfo);

    public final ApiCallbackData failClientSettingsNotFetched() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16125);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Returned rather than sent, matching this synchronous handler, whose handleApi hands its
        // result straight back.
        return ApiCallbackData.Builder.createFail(getApiName(),"client not fetch setting",21100).build();
    }


    public final ApiCallbackData failNoSettingsData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16126);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(),"no settings data in fields",21101).build();
    }

    /**
     * Both parameters are checked even when the first fails, and a later failure overwrites error.
     * For example, a missing fields together with priority "x" reports the priority error.
     */
    public final class SettingsParams {
        private ApiCallbackData error;
        public final JSONArray fields;
        public final String priority;

        public SettingsParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();

            Object fieldsObj = apiInvokeInfo.getParam("fields",JSONArray.class);
            if(fieldsObj instanceof JSONArray) {
                fields = (JSONArray) fieldsObj;
            }else {
                if(fieldsObj==null){
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName,"fields");
                }else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName,"fields","JSONArray");
                }
                // Set on the failing path too, because the final field needs a value on every
                // path.
                fields = null;
            }

            // Any non-String result from getParam, null included, falls back to "sdk". Only a
            // String value can fail the check below.
            Object priorityObj = apiInvokeInfo.getParam("priority",String.class);
            if(priorityObj instanceof String) {
                priority = (String) priorityObj;
            }else {
                priority = "sdk";
            }

            // Only "sdk" and "host" are accepted priorities.
            String validPriority = priority;
            // priority is never null here, since both branches above assign a non-null value. The
            // comparison is case-sensitive, so "Host" is rejected.
            if (validPriority != null
                    && !(validPriority.equals("sdk") || priority.equals("host"))) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName,"priority");
            }
        }
    }

    /**
     * setData and getData share the one data object, and getData returns it rather than a copy.
     */
    public static final class DataResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject data = new SandboxJsonObject();

        public static DataResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16123);
            if (result.isSupported) {
                return (DataResultBuilder) result.result;
            }
            return new DataResultBuilder();
        }

        /**
         * Accepts any Object, so the caller decides the shape of the value stored under data.
         */
        public DataResultBuilder setData(Object value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 16124);
            if (result.isSupported) {
                return (DataResultBuilder) result.result;
            }
            data.put("data", value);
            return this;
        }

        public SandboxJsonObject getData() {
            return data;
        }

        private DataResultBuilder() {
        }
    }


}
