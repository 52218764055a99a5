/*
 * Base for an asynchronous menu API. handleApi wraps the optional menus array in MenusParams and
 * forwards it, with the raw call, to handleParsed. failUnsupportedMenu gives the subclass a fixed
 * failure to send.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class MenuApiHandler extends AbsAsyncApiHandler {
    /** Set by the hotfix framework to redirect calls to a patch. */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void failUnsupportedMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16563).isSupported) {
            return;
        }
        // Sends this message with code 20000 under the current API name, without response data.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Unsupport menu", 20000).build());
    }

    public final class MenusParams {
        public final JSONArray menus;
        private ApiCallbackData error;

        public MenusParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            // A menus value that is missing or not a JSONArray leaves menus null and records no
            // error. handleParsed may therefore receive null and must check it before iterating.
            Object $menus = apiInvokeInfo.getParam("menus", JSONArray.class);
            if ($menus instanceof JSONArray) {
                menus = (JSONArray) $menus;
            } else {
                menus = null;
            }

        }
    }

    public MenuApiHandler(IApiRuntime sandbox, ApiInfoEntity apiInfo) {
        super(sandbox, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16564).isSupported) {
            return;
        }
        MenusParams _menusParams = new MenusParams(apiInvokeInfo);
        if (_menusParams.error != null) {
            callbackData(_menusParams.error);
            return;
        }

        handleParsed(_menusParams, apiInvokeInfo);
    }

    /**
     * menus may be null, and its entries are not validated before this call.
     */
    public abstract void handleParsed(MenusParams menusParams, ApiInvokeInfo apiInvokeInfo);
}
