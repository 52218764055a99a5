/*
 * Base for an asynchronous API that acts on one tab-bar item. handleApi requires an Integer index;
 * if it is absent or of another type, it replies with the parameter error, and otherwise it
 * forwards the index to handleParsed. Two fixed failures cover an app without a tab bar and an
 * index outside the items.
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

public abstract class TabBarItemApiHandler extends AbsAsyncApiHandler {
    /** Set by the hotfix framework to redirect calls to a patch. */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void failNoTabBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16569).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "The current app does not contain a tabbar", 21100).build());
    }

    /**
     * Parsing does not check bounds, so a negative or too-large index still reaches handleParsed.
     * This failure, with code 21101, is what the subclass can send in that case.
     */
    public final void failIndexOutOfBounds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16567).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Tab item index out of bounds", 21101).build());
    }

    public final class IndexParams {
        public final Integer index;
        private ApiCallbackData error;

        public IndexParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // An absent index produces a required error. A value that is present but not an
            // Integer produces a type-invalid error naming Integer.
            Object $index = apiInvokeInfo.getParam("index", Integer.class);
            if ($index instanceof Integer) {
                index = (Integer) $index;
            } else {
                index = null;
                if ($index == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "index");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "index", "Integer");
                }
            }
        }
    }

    public TabBarItemApiHandler(IApiRuntime sandbox, ApiInfoEntity apiInfo) {
        super(sandbox, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16568).isSupported) {
            return;
        }
        IndexParams _indexParams = new IndexParams(apiInvokeInfo);
        if (_indexParams.error != null) {
            callbackData(_indexParams.error);
            return;
        }

        // Reached only with a non-null Integer index.
        handleParsed(_indexParams, apiInvokeInfo);
    }

    public abstract void handleParsed(IndexParams indexParams, ApiInvokeInfo apiInvokeInfo);
}
