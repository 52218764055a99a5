/*
 * Reads the optional phase and timestamp arguments of an API call into PhaseParams and passes them
 * to the subclass's typed handleApi. Neither argument is required. A missing or non-String phase
 * becomes null and a missing or non-Long timestamp becomes 0, and neither case records an error.
 * As a result, every call that PatchProxy does not take reaches the subclass.
 */
package com.bytedance.bdp.cpapi.impl.api.generated.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class CleanShareResponse extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    // region Params
    public final class PhaseParams {

        public final String /* 选填 */ phase;
        public final Long /* 选填，缺省为 0 */ timestamp;
        private ApiCallbackData error;

        public PhaseParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // region Params Assign
            //phase 参数校验
            Object phaseRawData = apiInvokeInfo.getParam("phase", String.class);
            if (phaseRawData instanceof String) {
                phase = (String) phaseRawData;
            } else {
                // A null phase means the argument was absent or not a String; the two cases are
                // not told apart.
                phase = null;
            }
            //timestamp 参数校验
            Object timestampRawData = apiInvokeInfo.getParam("timestamp", Long.class);
            // Only a Long instance is kept. Anything else, including absence, yields 0L, so a
            // caller's explicit 0 looks the same as a missing timestamp.
            if (timestampRawData instanceof Long) {
                timestamp = (Long) timestampRawData;
            } else {
                timestamp = 0L;
            }
            //endregion
        }
    }

    public abstract void handleApi(PhaseParams params, ApiInvokeInfo apiInvokeInfo);
    // endregion

    // region Constructor
    public CleanShareResponse(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // When PatchProxy reports the call as supported, the method returns before any argument is
        // read.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15692).isSupported) {
            return;
        }
        PhaseParams params = new PhaseParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }
// endregion
}
