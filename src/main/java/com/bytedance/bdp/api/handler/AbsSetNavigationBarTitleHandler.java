/*
 * Requires a string title for an asynchronous navigation-bar title call and hands it to a subclass
 * through handleWithParams. handleApi lets the hotfix proxy take the call first. Otherwise it
 * parses the title, and if that fails it reports the failure through callbackData and stops.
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

public abstract class AbsSetNavigationBarTitleHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsSetNavigationBarTitleHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    public final class NavBarTitleParams {
        public final String title;

        private ApiCallbackData failData;

        public NavBarTitleParams(ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            Object fieldTitle = invokeInfo.getParam("title", String.class);
            if (fieldTitle instanceof String) {
                this.title = (String) fieldTitle;
            } else {
                this.title = null;
                // An absent title gives a params-is-required error, and one of another type, such
                // as a number, gives a type-invalid error naming String. An empty string is a
                // String and passes.
                if (fieldTitle == null) {
                    failData = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "title");
                } else {
                    failData = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "title", "String");
                }
            }

        }
    }
    @Override
    final public void handleApi(ApiInvokeInfo invokeInfo) {
        if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16502).isSupported) {
            return;
        }
        NavBarTitleParams params = new NavBarTitleParams(invokeInfo);
        if (params.failData != null) {
            callbackData(params.failData);
            return;
        }
        handleWithParams(params, invokeInfo);
    }

    /**
     * Called only when title is a non-null String; delivering the result of the call is left to
     * the subclass.
     */
    public abstract void handleWithParams(NavBarTitleParams params, ApiInvokeInfo invokeInfo);
}
