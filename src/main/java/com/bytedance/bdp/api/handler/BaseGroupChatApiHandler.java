/*
 * Validates the conversation_short_id parameter of a group chat call and hands valid calls to a
 * subclass asynchronously. handleApi builds GroupChatParams; a parameter error is sent through
 * callbackData, and otherwise handleGroupChat receives the id. failOnlyAvailableInDouyin and
 * failGroupChatRequest give subclasses ready-made failures with codes 21105 and 21104, the latter
 * carrying caller-supplied response data. Each method consults the hotfix hook first and returns
 * early when a patch supports the call.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseGroupChatApiHandler extends AbsAsyncApiHandler {
    // Hotfix hook; a loaded patch may take over the methods below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseGroupChatApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInvokeInfo) {
        super(apiRuntime, apiInvokeInfo);
    }

    public final void failOnlyAvailableInDouyin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16135).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(), "Only available in Douyin",21105)
                .build());
    }

    /**
     * When reached through handleApi, conversationShortId is a non-null, non-empty string.
     */
    public abstract void handleGroupChat(GroupChatParams groupChatParams, ApiInvokeInfo apiInvokeInfo);



    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16137).isSupported) {
            return;
        }
        GroupChatParams groupChatParams = new GroupChatParams(apiInvokeInfo);
        if (groupChatParams.error != null) {
            callbackData(groupChatParams.error);
        } else {
            this.handleGroupChat(groupChatParams, apiInvokeInfo);
        }
    }

    /**
     * responseData is attached to the failure as given, alongside the fixed message and code
     * 21104.
     */
    public final void failGroupChatRequest(SandboxJsonObject responseData) {
        if (PatchProxy.proxy(new Object[]{responseData}, this, changeQuickRedirect, false, 16136).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(), "GroupChatInfo request failed", 21104)
                .responseData(responseData)
                .build());
    }

    /**
     * The checks run in order, type first and then emptiness. A missing id yields
     * params-is-required, a non-String yields type-invalid, and an empty string yields
     * param-invalid.
     */
    public final class GroupChatParams {
        private ApiCallbackData error;
        public final String conversationShortId;

        public GroupChatParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();

            Object conId = apiInvokeInfo.getParam("conversation_short_id",String.class);
            if (conId instanceof String) {
                conversationShortId = (String) conId;
            } else {
                if(conId==null){
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName,"conversation_short_id");
                }else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName,"conversation_short_id","String");
                }
                // Set on the failing path too, because the final field needs a value on every
                // path. The emptiness check below then sees null and skips.
                conversationShortId = null;
            }

            // Overwrites error only for the empty string, e.g. "" passes the instanceof String
            // test but still fails here.
            if (conversationShortId != null && conversationShortId.equals("")){
                error = AbsApiHandler.Companion.buildParamInvalid(apiName,"conversation_short_id");
            }
        }
    }


}
