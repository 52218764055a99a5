/*
 * Base class for asynchronous template-related handlers. handleApi builds a TmplIdsParams and
 * calls the subclass's handleRequest. The fail methods let subclasses end a request through
 * callbackData with a fixed message and code, attaching a SandboxJsonObject as response data.
 * Parsing here never records an error, so handleRequest must cope with a missing tmplIds array
 * itself. Codes 21101 to 21110 mark specific failures, while 20000 is shared by the invalid-params
 * and count-exceeded cases.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class TemplateApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect quickRedirect;

    public TemplateApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public abstract void handleRequest(TmplIdsParams tmplIdsParams, final ApiInvokeInfo apiInvokeInfo);

    /**
     * Uses the same code, 20000, as failTemplateCountsExceeded, so only the message tells these
     * two apart.
     */
    public final void failInvalidParams(SandboxJsonObject response) {
        // As in every fail method here, a supported proxy result means nothing is sent from this
        // method.
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16450).isSupported) {
            return;
        }
        // The response object is attached through responseData, so callers can return extra
        // details with the failure. Each fail method below follows the same pattern.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "invalid params", 20000).responseData(response).build());
    }

    public final void failTemplateCountsExceeded(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16452).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "template counts out of max bounds", 20000).responseData(response).build());
    }

    public final void failTemplateNotExist(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16453).isSupported) {
            return;
        }
        // Code 21101 is also used by permissionDenied in DirectoryApiHandler. The meaning of a
        // code depends on which handler's API reported it.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "template not exist or invalid", 21101).responseData(response).build());
    }

    public final void failTemplateTypeMismatch(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16451).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "template type not the same", 21102).responseData(response).build());
    }

    public final void failNetworkError(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16458).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "network error", 21103).responseData(response).build());
    }

    public final void failServiceError(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16448).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "service error", 21104).responseData(response).build());
    }

    public final void failAuthDeny(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16456).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "auth deny", 21105).responseData(response).build());
    }

    public final void failLoginDeny(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16447).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "login deny", 21106).responseData(response).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16459).isSupported) {
            return;
        }
        // The parameters are parsed and then passed on as they are.
        TmplIdsParams params = new TmplIdsParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        // tmplIds may be null here if the parameter was absent or was not a JSONArray.
        handleRequest(params, apiInvokeInfo);
    }

    public final class TmplIdsParams {
        private ApiCallbackData error;
        public final JSONArray tmplIds;

        public TmplIdsParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            // Any non-JSONArray value, including a missing one, leaves tmplIds null without an
            // error. An empty array is passed through unchanged.
            Object tmplIdsObj = apiInvokeInfo.getParam("tmplIds", JSONArray.class);
            if (tmplIdsObj instanceof JSONArray) {
                this.tmplIds = (JSONArray) tmplIdsObj;
                return;
            }
            this.tmplIds = null;
        }
    }

    /**
     * Ends the request with code 21107, attaching the same kind of response data as the other fail
     * methods.
     */
    public final void failRequestLimit(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16454).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "request count out of limit", 21107).responseData(response).build());
    }

    public final void failMainSwitchOff(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16449).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "main switch off", 21108).responseData(response).build());
    }

    /**
     * Differs from failMainSwitchOff only in message and code, 21109 instead of 21108.
     */
    public final void failTemplateSwitchesOff(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16455).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "templates switches all off", 21109).responseData(response).build());
    }

    public final void failForbidden(SandboxJsonObject response) {
        if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 16457).isSupported) {
            return;
        }
        // Code 21110 is the highest used by this class.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "forbidden", 21110).responseData(response).build());
    }
}
