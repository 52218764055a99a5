/*
 * Base for an asynchronous sensor API that adds a single helper, failSensorDisabled, to
 * AbsAsyncApiHandler and does no parameter parsing of its own.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SensorApiHandler2 extends AbsAsyncApiHandler {
    /** Set by the hotfix framework to redirect calls to a patch. */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Unless a patch takes over, sends a failure under the current API name with this message,
     * code 21300 and no response data.
     */
    public final void failSensorDisabled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16573).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "sensor disable", 21300).build());
    }

    public SensorApiHandler2(IApiRuntime sandbox, ApiInfoEntity apiInfo) {
        super(sandbox, apiInfo);
    }

}
