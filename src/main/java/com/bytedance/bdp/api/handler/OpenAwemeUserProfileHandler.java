/*
 * Supports a handler that opens a user profile. OpenAwemeUserProfileParams is a builder for the
 * success payload and holds the hasFollowed flag under the key "hasFollowed". The notify and fail
 * methods each send one failure callback for this API. Each has its own fixed message and a
 * distinct code from 21100 to 21103.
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

public abstract class OpenAwemeUserProfileHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; a loaded patch may take over the methods below through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Despite its name, this class holds result data rather than parsed input. Instances come only
     * from create(), and setters return the same builder so calls can be chained.
     */
    public static final class OpenAwemeUserProfileParams {
        public static ChangeQuickRedirect changeQuickRedirect;

        private OpenAwemeUserProfileParams() { }
        
        
        
        private final SandboxJsonObject params = new SandboxJsonObject();
        
        public SandboxJsonObject getParams() {
            // Returns the field itself, so later setHasFollowed calls still change the object the
            // caller received.
            return params;
        }
        
        
        
        public static OpenAwemeUserProfileParams create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16329);
            if (result.isSupported) {
                return (OpenAwemeUserProfileParams) result.result;
            }
            return new OpenAwemeUserProfileParams();
        }
        
        public OpenAwemeUserProfileParams setHasFollowed(Boolean hasFollowed) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{hasFollowed}, this, changeQuickRedirect, false,
                    16328);
            if (result.isSupported) {
                return (OpenAwemeUserProfileParams) result.result;
            }
            // The value is the boxed Boolean exactly as passed.
            params.put("hasFollowed", hasFollowed);
            return this;
        }
        
        
    }
    
    
    public OpenAwemeUserProfileHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
    
    
    /**
     * Failure with the message "not login" and code 21100.
     */
    public final void notifyNotLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16333).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "not login",
                21100).build());
    }
    
    /**
     * Failure with the message "activity is null" and code 21101.
     */
    public final void notifyActivityNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16332).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "activity is null",
                21101).build());
    }
    
    /**
     * Failure with the message "aweme uid is null" and code 21102.
     */
    public final void notifyAwemeUidNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16331).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "aweme uid is null",
                21102).build());
    }
    
    /**
     * Prefixes the caller's text. For example, msg "timeout" becomes
     * "openAwemeUserProfile:timeout" with code 21103.
     */
    public final void failOpenAwemeUserProfile(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16330).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                String.format("openAwemeUserProfile:%s", msg),
                21103)
                .build());
    }
}
