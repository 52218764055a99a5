/*
 * Base class for asynchronous handlers whose one input is a JSON object under "data". handleApi
 * builds a DataParams. If parsing recorded an error, it sends that error through callbackData and
 * stops; otherwise it calls the subclass's handleRequest. A missing value yields a
 * required-parameter error, and a value of another type yields a type error.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class JsonDataApiHandler2 extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect quickRedirect;

    public JsonDataApiHandler2(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public abstract void handleRequest(DataParams param, final ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // When the proxy reports the call as supported, the whole body is skipped, so no callback
        // is sent from here.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16439).isSupported) {
            return;
        }
        DataParams params = new DataParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        // callbackData is called here only on the error path. On success, delivering a result is
        // left to handleRequest, which returns nothing.
        handleRequest(params, apiInvokeInfo);
    }

    public final class DataParams {
        public final JSONObject data;
        /**
         * Stays null when data is a JSONObject; handleApi relies on that to choose between
         * reporting and dispatching.
         */
        private ApiCallbackData error;

        public DataParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object dataVO = apiInvokeInfo.getParam("data", JSONObject.class);
            if (dataVO instanceof JSONObject) {
                this.data = (JSONObject) dataVO;
            } else {
                this.data = null;
                if (dataVO == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "data");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "data", "JSONObject");
                }
            }
        }
    }
}
