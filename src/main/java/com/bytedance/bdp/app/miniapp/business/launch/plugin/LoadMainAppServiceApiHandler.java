/*
 * Synchronous API handler that lets a plugin ask the launch scheduler to load the main app
 * service. handleApi gets the LaunchScheduler service from the current API runtime's app context
 * and calls onPluginLoadMainAppService. It then replies with an OK result that carries no data.
 * The handler keeps no state of its own.
 */
package com.bytedance.bdp.app.miniapp.business.launch.plugin;

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.cpapi.handler2.BaseSyncApiHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LoadMainAppServiceApiHandler extends BaseSyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LoadMainAppServiceApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        // When the patch proxy reports the call as supported, its result is returned in place of
        // the whole body, and the scheduler is not notified.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 9267);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        getCurrentApiRuntime().getAppContext().getService(LaunchScheduler.class).onPluginLoadMainAppService();
        return buildOkResult(null);
    }
}
