/*
 * Parses the optional mp_user_id argument of a synchronous call and returns whatever the
 * subclass's process builds from it. Unlike the asynchronous handlers, the result is returned from
 * handleApi rather than sent through a callback. When PatchProxy reports the call as supported,
 * the proxy's result is returned in its place.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class GetUserIdHandler extends AbsSyncApiHandler {
    public static ChangeQuickRedirect quickRedirect;


    public GetUserIdHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    /**
     * Receives params in which userId may be null; nothing before this call rejects a missing or
     * non-String mp_user_id.
     */
    public abstract ApiCallbackData process(GetUserIdParams getUserIdParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16488);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        GetUserIdParams getUserIdParams = new GetUserIdParams(apiInvokeInfo);
        if (getUserIdParams.error != null) {
            return getUserIdParams.error;
        }
        return process(getUserIdParams, apiInvokeInfo);
    }

    public final class GetUserIdParams {
        private ApiCallbackData error;
        public final String userId;

        /**
         * userId is null whenever mp_user_id is absent or not a String, and in either case the
         * constructor records no error.
         */
        public GetUserIdParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object mpUserIdObj = apiInvokeInfo.getParam("mp_user_id", String.class);
            if (mpUserIdObj instanceof String) {
                this.userId = (String) mpUserIdObj;
            } else {
                this.userId = null;
            }
        }
    }
}
