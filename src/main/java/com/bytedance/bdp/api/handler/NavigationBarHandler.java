/*
 * Base for synchronous navigation-bar API handlers, whose subclasses return their ApiCallbackData
 * directly. It adds one ready-made failure, failDefaultNavBar, and a Params builder for capsule
 * and leftIcon JSON objects. handleApi is not defined here, so request handling belongs to the
 * subclass and its base.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class NavigationBarHandler extends AbsSyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only builds and returns the failure, with code 21100, a fixed message and the current API
     * name. Nothing is sent here, so the subclass must return this value from its own handling for
     * it to reach the caller.
     */
    public final ApiCallbackData failDefaultNavBar() {
        // A supported patch result is returned instead of building the failure below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16158);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), "Can't use with default navigation bar", 21100)
                .build();
    }

    public NavigationBarHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    public static final class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * One object per builder. getParams exposes it directly, so later setters still change
         * what was handed out.
         */
        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private Params() {
        }

        /**
         * Static factory; the private constructor makes it the only way to obtain a builder.
         */
        public static Params create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16156);
            if (result.isSupported) {
                return (Params) result.result;
            }
            return new Params();
        }

        /**
         * Writes "capsule" and returns this builder, so it can be chained with setLeftIcon in
         * either order.
         */
        public Params setCapsule(JSONObject capsule) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{capsule}, this, changeQuickRedirect, false, 16157);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("capsule", capsule);
            return this;
        }

        public Params setLeftIcon(JSONObject leftIcon) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{leftIcon}, this, changeQuickRedirect, false, 16155);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("leftIcon", leftIcon);
            return this;
        }
    }
}
