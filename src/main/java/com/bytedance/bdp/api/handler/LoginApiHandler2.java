/*
 * Offers a set of login failure callbacks that a subclass chooses between. The class does no
 * argument parsing of its own. Each helper builds a failure for this API's name with a fixed
 * message and code and sends it through callbackData.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LoginApiHandler2 extends AbsAsyncApiHandler {
    // Hotfix redirect; a loaded patch may take over the methods below through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;

    public LoginApiHandler2(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
    
    
    /**
     * Failure with the message "login failed" and code 21101.
     */
    public final void failLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16339).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "login failed",
                21101).build());
    }
    
    
    /**
     * Failure with the message "login fail background" and code 21302.
     */
    public final void failLoginBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16335).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "login fail background",
                21302).build());
    }
    
    /**
     * Failure with the message "login is not supported in app" and code 21103.
     */
    public final void failLoginNotSupported() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16334).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "login is not supported in app",
                21103).build());
    }
    
    
    /**
     * Failure with the message "service return empty url" and code 21105.
     */
    public final void failEmptyUrl() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16337).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "service return empty url",
                21105).build());
    }
    
    /**
     * Failure with the message "host app open customer service failed" and code 21106.
     */
    public final void failCustomerService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16336).isSupported) {
            return;
        }
        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(
                getApiName(),
                "host app open customer service failed",
                21106
        ).build();
        callbackData(callbackData);
    }
    
    
    /**
     * The message is the caller's text unchanged, with code 21104. Formatting with "%s" turns a
     * null msg into the text "null" instead of throwing.
     */
    public final void failWithReason(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16338).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("%s", msg),
                21104).build());
    }
}
