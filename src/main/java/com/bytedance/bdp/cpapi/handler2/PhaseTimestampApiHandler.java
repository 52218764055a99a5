/*
 * PhaseParams reads the arguments, and the final handleApi either answers with their failure or
 * calls the subclass's handleApi and then answers ok. Because the ok answer directly follows the
 * subclass call, a subclass that throws sends no ok.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

/**
 * Base for a page's phase timestamp reports: "phase" (a string) is required, "timestamp" (ms) is
 * optional and 0 when absent. The subclass only records; the call is answered ok once it returns.
 */
public abstract class PhaseTimestampApiHandler extends AbsAsyncApiHandler {
    public PhaseTimestampApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public abstract void handleApi(PhaseParams phaseParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        PhaseParams params = new PhaseParams(apiInvokeInfo);
        if (params.failure != null) {
            callbackData(params.failure);
            return;
        }
        handleApi(params, apiInvokeInfo);
        // Sent right after the subclass returns, so work that the subclass starts asynchronously
        // may still be running.
        callbackOk();
    }

    public final class PhaseParams {
        public final String phase;
        public final long timestamp;
        private ApiCallbackData failure;

        public PhaseParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object phaseObj = apiInvokeInfo.getParam("phase", String.class);
            if (phaseObj instanceof String) {
                phase = (String) phaseObj;
            } else {
                phase = null;
                failure = phaseObj == null ? AbsApiHandler.Companion.buildParamsIsRequired(apiName, "phase")
                        : AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "phase", "String");
            }
            // Any Number is accepted and narrowed with longValue, so 1.7 becomes 1; a missing
            // value or a non-number gives 0 rather than a failure.
            Object ts = apiInvokeInfo.getParam("timestamp", Long.class);
            timestamp = ts instanceof Number ? ((Number) ts).longValue() : 0L;
        }
    }
}
