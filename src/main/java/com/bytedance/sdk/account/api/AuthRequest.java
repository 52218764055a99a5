/*
 * Carries everything an authorization attempt needs, from the requested scopes to the authType
 * that selects a login path. It is assembled with Builder.build(), which calls the private
 * constructor once per build. DouyinAccountService reads authType, and
 * DouyinAuthHelper.buildRequest turns the scopes, state, extras and related fields into a client
 * request. The fields are final, but the sets and the extras Bundle are mutable objects shared
 * with the builder, so later changes to them stay visible.
 */
package com.bytedance.sdk.account.api;

import android.net.Uri;
import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashSet;
import java.util.Set;

/**
 * 抖音授权请求参数
 */
public class AuthRequest {
    public final Set<String> scopes;
    public final Set<String> optionalScopes0;
    public final Set<String> optionalScopes1;
    public final String callerLocalEntry;
    public final String state;
    public final String callerPackage;
    public final String callerKey;
    public final Uri redirectUri;
    /**
     * Never null after construction; DouyinAuthHelper reads verify_scope, verify_tic and
     * verify_openid from it and may add not_skip_confirm.
     */
    public final Bundle extras;
    public final String authTicket;
    public final String maskPhoneNumber;
    /**
     * DouyinAccountService.handleLogin branches on this: values 1 to 5 pick specific routes, and
     * any other value, including the default 0, takes the default route.
     */
    public final int authType;

    /**
     * Replaces null sets and a null extras with new empty containers, so readers never need null
     * checks on them; strings and the Uri are copied as given and may be null.
     */
    private AuthRequest(Builder builder) {
        if (builder.scopes != null) {
            this.scopes = builder.scopes;
        } else {
            this.scopes = new HashSet<>();
        }

        if (builder.optionalScopes0 != null) {
            this.optionalScopes0 = builder.optionalScopes0;
        } else {
            this.optionalScopes0 = new HashSet<>();
        }

        if (builder.optionalScopes1 != null) {
            this.optionalScopes1 = builder.optionalScopes1;
        } else {
            this.optionalScopes1 = new HashSet<>();
        }

        this.state = builder.state;
        this.callerLocalEntry = builder.callerLocalEntry;
        if (builder.extras != null) {
            this.extras = builder.extras;
        } else {
            this.extras = new Bundle();
        }
        this.callerPackage = builder.callerPackage;
        this.callerKey = builder.callerKey;
        this.redirectUri = builder.redirectUri;
        this.authTicket = builder.authTicket;
        this.maskPhoneNumber = builder.maskPhoneNumber;
        this.authType = builder.authType;
    }

    /**
     * Each setter returns this for chaining; every build() call makes a new AuthRequest that holds
     * the same set and Bundle instances.
     */
    public static class Builder {
        public static ChangeQuickRedirect quickRedirect;
        Set<String> scopes;
        Set<String> optionalScopes0;
        Set<String> optionalScopes1;
        String state;
        String callerLocalEntry;
        Bundle extras;
        String callerPackage;
        String callerKey;
        Uri redirectUri;
        String authTicket;
        String maskPhoneNumber;
        int authType;

        public AuthRequest build() {
            // When PatchProxy reports the call as supported, its result is returned and no request
            // is built.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[] {}, this,quickRedirect, false, 37675);
            if (proxy.isSupported) {
                return (AuthRequest) proxy.result;
            }
            return new AuthRequest(this);
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setCallerLocalEntry(String callerLocalEntry) {
            this.callerLocalEntry = callerLocalEntry;
            return this;
        }

        public Builder setScopes(Set<String> scopes) {
            this.scopes = scopes;
            return this;
        }
    }
}
