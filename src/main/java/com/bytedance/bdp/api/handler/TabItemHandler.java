/*
 * Base for an asynchronous tab-switch handler that requires an integer index and passes it to
 * switchTab. handleApi builds IndexParams; a missing index yields a required-param error and a
 * non-Integer one a type error, and either is sent back without calling switchTab. The report
 * methods fail with 21100 when there is no tab bar and 21101 when the index is out of range; this
 * class itself does no range check. Each method tries PatchProxy with the static patchRedirect
 * first.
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

public abstract class TabItemHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Unlike the tab-bar animation flag, index has no default: a missing or wrongly typed value
     * sets error and leaves index null.
     */
    public final class IndexParams {
        private ApiCallbackData error;

        public final Integer index;

        public IndexParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object indexParam = apiInvokeInfo.getParam("index", Integer.class);
            if (indexParam instanceof Integer) {
                // A valid index returns early, leaving error null so that handleApi calls
                // switchTab.
                this.index = (Integer) indexParam;
                return;
            }
            if (indexParam == null) {
                this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "index");
            } else {
                this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "index", "Integer");
            }
            this.index = null;
        }
    }

    /**
     * Same message and code, 21100, as TabBarHandler's reportNoTabBar.
     */
    public final void reportNoTabBar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16278).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "The current app does not contain a tabbar", 21100).build());
    }

    /**
     * Fails with 21101. IndexParams accepts any Integer, negative ones included, so the
     * out-of-bounds decision is made before this is called.
     */
    public final void reportIndexOutOfBounds() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16276).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Tab item index out of bounds", 21101).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, patchRedirect, false, 16277).isSupported) {
            return;
        }
        IndexParams params = new IndexParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
        } else {
            switchTab(params, apiInvokeInfo);
        }
    }

    /**
     * Only called from handleApi, and only with a non-null index.
     */
    public abstract void switchTab(IndexParams indexParams, ApiInvokeInfo apiInvokeInfo);

    public TabItemHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
