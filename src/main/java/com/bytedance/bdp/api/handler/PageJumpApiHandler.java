/*
 * Asynchronous handler skeleton for page-jump APIs that take a required url. handleApi validates
 * it in PageJumpParams, sends any error through callbackData, and otherwise calls the subclass's
 * process. Three helpers send fixed failures with codes 21103, 21102 and 21101 for process to end
 * the call with.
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

public abstract class PageJumpApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void failFullScreenPlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16318).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Full screen player exists", 21103).build());
    }

    public final void failNonTabPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16320).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Can only jump to non-tab pages", 21102).build());
    }

    public final void failPageJumpCount(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 16319).isSupported) {
            return;
        }
        // Inserts the argument into the message as a string, e.g. "10" gives "Count of page jump
        // is more then 10 times", sent with code 21101.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("Count of page jump is more then %s times", new Object[]{str}), 21101).build());
    }

    public abstract void process(PageJumpParams pageJumpParams, ApiInvokeInfo apiInvokeInfo);

    public PageJumpApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16321).isSupported) {
            return;
        }
        PageJumpParams pageJumpParams = new PageJumpParams(apiInvokeInfo);
        // Parsing runs before process, so when no error is set process can rely on url being a
        // non-empty String.
        if (pageJumpParams.error != null) {
            callbackData(pageJumpParams.error);
        } else {
            process(pageJumpParams, apiInvokeInfo);
        }
    }

    public final class PageJumpParams {
        private ApiCallbackData error;
        public final String url;

        public PageJumpParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object urlObj = apiInvokeInfo.getParam("url", String.class);
            if (urlObj instanceof String) {
                this.url = (String) urlObj;
            } else {
                // null is reported as a missing required url, any other non-String value as a type
                // error naming String.
                if (urlObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "url");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "url", "String");
                }
                // Assigned null so the final field is set on every path; null also skips the empty
                // check below.
                this.url = null;
            }
            // Only a String url reaches this test; "" is rejected as invalid, while any other
            // String, even "   ", is accepted.
            if (this.url != null && this.url.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "url");
            }
        }
    }
}
