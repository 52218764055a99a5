/*
 * Base for asynchronous user-action APIs. handleApi reads optional action and userId Strings into
 * UserActionParams and passes them to the subclass's handleParams. The subclass decides whether
 * the values are acceptable and replies through callbackData. It may use one of three fixed
 * failure helpers, for a failed result, an invalid userId or an invalid action.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class UserActionApiHandler extends AbsAsyncApiHandler {

    public UserActionApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Static hook checked at the start of each method; a supported proxy result makes the method
     * return without its own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final class UserActionParams {
        final public String action;
        final public String userId;
        private ApiCallbackData error;
        /**
         * No key is required: a missing or non-String value leaves that field null and sets no
         * error, so null checks fall to handleParams.
         */
        public UserActionParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            String actionStr = null;
            String userIdStr = null;

            Object actionStrO = apiInvokeInfo.getParam("action", String.class);
            if (actionStrO instanceof String) {
                actionStr = (String)actionStrO;
            }

            Object userIdStrO = apiInvokeInfo.getParam("userId", String.class);
            if (userIdStrO instanceof String) {
                userIdStr = (String)userIdStrO;
            }

            action = actionStr;
            userId = userIdStr;
        }
    }

    public abstract void handleParams(UserActionParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Fails the call with the message result fail under this API's name.
     */
    public final void callbackResultFail() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16093);
        if (proxy.isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "result fail", 21100).build());
    }

    /**
     * This helper and callbackInvalidAction pass the same error code and differ only in their
     * message, so a receiver tells them apart by the message text.
     */
    public final void callbackInvalidUserId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16094);
        if (proxy.isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "userId is invalid", 20000).build());
    }

    public final void callbackInvalidAction() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16095);
        if (proxy.isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "action is invalid", 20000).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16096);
        if (proxy.isSupported) {
            return;
        }
        // UserActionParams leaves error unset, so the flow goes on to handleParams even when
        // action or userId is null.
        UserActionParams params = new UserActionParams(apiInvokeInfo);

        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        handleParams(params, apiInvokeInfo);
    }
}
