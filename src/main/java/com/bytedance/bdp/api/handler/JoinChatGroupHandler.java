/*
 * Validates join-chat-group arguments, then hands them to a subclass, which reports its outcome
 * through the failure helpers or its own callback. handleApi builds a JoinChatParams from the
 * invocation; if validation left an error, that error is sent straight back, otherwise joinChat
 * runs with the parsed values. The failure helpers each attach a caller-supplied SandboxJsonObject
 * as response data and use codes 21100 to 21103 and 21107. Every method that consults PatchProxy
 * with the static patchRedirect stops early when the proxy reports the call supported.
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

public abstract class JoinChatGroupHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Reads and checks three required parameters in order, and each failed check overwrites error,
     * so only the last problem found is reported. Example: with conversation_short_id missing,
     * group_name an empty string and is_in_conversation a Boolean, error ends as the invalid-param
     * result for group_name.
     */
    public final class JoinChatParams {
        /**
         * Stays null while every check passes; handleApi reads it to decide between failing the
         * call and calling joinChat.
         */
        private ApiCallbackData error;

        public final String conversationShortId;

        public final String groupName;

        public final Boolean inConversation;

        public JoinChatParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // A missing value gets a required-param error and a non-String value a type error; in
            // both cases the field is set to null.
            Object conversationShortIdObj = apiInvokeInfo.getParam("conversation_short_id", String.class);
            if (conversationShortIdObj instanceof String) {
                this.conversationShortId = (String) conversationShortIdObj;
            } else {
                if (conversationShortIdObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "conversation_short_id");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "conversation_short_id", "String");
                }
                this.conversationShortId = null;
            }
            String conversationShortId = this.conversationShortId;
            // An empty string passes the type check but is rejected here as an invalid value.
            if (conversationShortId != null && conversationShortId.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "conversation_short_id");
            }
            Object groupNameObj = apiInvokeInfo.getParam("group_name", String.class);
            if (groupNameObj instanceof String) {
                this.groupName = (String) groupNameObj;
            } else {
                if (groupNameObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "group_name");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "group_name", "String");
                }
                this.groupName = null;
            }
            String groupName = this.groupName;
            // Same empty-string rule as conversation_short_id; this overwrites any error already
            // set for that earlier parameter.
            if (groupName != null && groupName.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "group_name");
            }
            // Last parameter: a Boolean returns early, keeping whatever error the string checks
            // set; otherwise its own required or type error replaces theirs.
            Object inConversationObj = apiInvokeInfo.getParam("is_in_conversation", Boolean.class);
            if (inConversationObj instanceof Boolean) {
                this.inConversation = (Boolean) inConversationObj;
                return;
            }
            if (inConversationObj == null) {
                this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "is_in_conversation");
            } else {
                this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "is_in_conversation", "Boolean");
            }
            this.inConversation = null;
        }
    }

    /**
     * Fails with code 21107, using the given text as the message; String.format with %s turns a
     * null str into the text null.
     */
    public final void reportErrorMessage(String str, SandboxJsonObject sandboxJsonObject) {
        if (PatchProxy.proxy(new Object[]{str, sandboxJsonObject}, this, patchRedirect, false, 16285).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("%s", str), 21107).responseData(sandboxJsonObject).build());
    }

    /**
     * Fails with 21103 and attaches sandboxJsonObject as response data for the caller.
     */
    public final void reportJumpGroupFailed(SandboxJsonObject sandboxJsonObject) {
        if (PatchProxy.proxy(new Object[]{sandboxJsonObject}, this, patchRedirect, false, 16286).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Jump group fail", 21103).responseData(sandboxJsonObject).build());
    }

    /**
     * Fails with 21102 and the given response data.
     */
    public final void reportNotAuthenticated(SandboxJsonObject sandboxJsonObject) {
        if (PatchProxy.proxy(new Object[]{sandboxJsonObject}, this, patchRedirect, false, 16287).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "User is not authenticated", 21102).responseData(sandboxJsonObject).build());
    }

    /**
     * Fails with 21101 and the given response data.
     */
    public final void reportGroupFull(SandboxJsonObject sandboxJsonObject) {
        if (PatchProxy.proxy(new Object[]{sandboxJsonObject}, this, patchRedirect, false, 16288).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Group is full", 21101).responseData(sandboxJsonObject).build());
    }

    /**
     * Fails with 21100 and the given response data.
     */
    public final void reportJoinChatFailed(SandboxJsonObject sandboxJsonObject) {
        if (PatchProxy.proxy(new Object[]{sandboxJsonObject}, this, patchRedirect, false, 16289).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "joinChat request failed", 21100).responseData(sandboxJsonObject).build());
    }

    /**
     * Validation runs before any subclass code, so joinChat only sees params whose three fields
     * are non-null and whose two strings are non-empty.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, patchRedirect, false, 16290).isSupported) {
            return;
        }
        JoinChatParams joinChatParams = new JoinChatParams(apiInvokeInfo);
        if (joinChatParams.error != null) {
            callbackData(joinChatParams.error);
        } else {
            joinChat(joinChatParams, apiInvokeInfo);
        }
    }

    /**
     * Receives only validated params; the base class sends no callback on this path, so reporting
     * the outcome is left to the implementation.
     */
    public abstract void joinChat(JoinChatParams joinChatParams, ApiInvokeInfo apiInvokeInfo);

    public JoinChatGroupHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
