/*
 * A base for asynchronous follow handlers that supplies one failure report per outcome. Each
 * report is sent through callbackData with a fixed message and code: 21101 for an unfinished
 * earlier call, 21100 for a missing uid, 21102 for a user cancel and 21103 for a failed follow
 * request. FollowResultBuilder builds a followed flag into a SandboxJsonObject. Each method
 * consults the hotfix hook first and does nothing further when a patch supports the call.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseFollowApiHandler extends AbsAsyncApiHandler {
    // Hotfix hook; a loaded patch may take over the methods below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseFollowApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInvokeInfo) {
        super(apiRuntime, apiInvokeInfo);
    }

    /**
     * Performs no check itself. The caller decides that an earlier call is still unfinished before
     * invoking this.
     */
    public final void reportPreviousCallPending() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16104).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.
                createFail(getApiName(), "previous API call not finished yet", 21101).build());
    }
    /**
     * Each report in this class uses a different code, so a failure's cause can be told apart by
     * code alone.
     */
    public final void reportMissingUid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16105).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.
                createFail(getApiName(), "aweme uid is null", 21100).build());
    }

    /**
     * Code 21102 marks a user cancel, separate from the request failure reported with 21103 below.
     */
    public final void reportUserCancelled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16107).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.
                createFail(getApiName(), "user cancelled", 21102).build());
    }

    public final void reportFollowRequestFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16106).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.
                createFail(getApiName(), "following request failed", 21103).build());
    }

    /**
     * Its one setter writes followed into data and returns this. getData returns that same object,
     * so later setter calls still affect it.
     */
    public static final class FollowResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject data = new SandboxJsonObject();

        public static FollowResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16102);
            if (result.isSupported) {
                return (FollowResultBuilder) result.result;
            }
            return new FollowResultBuilder();
        }

        public FollowResultBuilder setFollowed(Boolean followed) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{followed}, this, changeQuickRedirect, false, 16103);
            if (result.isSupported) {
                return (FollowResultBuilder) result.result;
            }
            data.put("followed", followed);
            return this;
        }

        public SandboxJsonObject getData() {
            return data;
        }

        private FollowResultBuilder() {
        }
    }


}
