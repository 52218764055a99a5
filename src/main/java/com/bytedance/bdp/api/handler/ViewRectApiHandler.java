/*
 * Base for synchronous API handlers, built on AbsSyncApiHandler, that report a view rectangle.
 * ViewRectBuilder fills a SandboxJsonObject with six Integer keys: left, top, right, bottom, width
 * and height. The builder only stores what it is given. It does not derive width from left and
 * right, or height from top and bottom, so a caller that wants all six must set each one. Each
 * builder method first lets PatchProxy answer the call and returns the redirect's result when it
 * is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ViewRectApiHandler extends AbsSyncApiHandler {
    public ViewRectApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    /**
     * The private constructor leaves create() as the only way to get a builder. Each setter writes
     * one key and returns this, so a full rectangle can be built in one chain.
     */
    public static final class ViewRectBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private ViewRectBuilder() {
        }

        public static ViewRectBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16208);
            if (result.isSupported) {
                return (ViewRectBuilder) result.result;
            }
            return new ViewRectBuilder();
        }

        /**
         * The setters take Integer rather than int, so they accept null as an argument.
         */
        public ViewRectBuilder setHeight(Integer height) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{height}, this, changeQuickRedirect, false, 16207);
            if (result.isSupported) {
                return (ViewRectBuilder) result.result;
            }
            params.put("height", height);
            return this;
        }

        public ViewRectBuilder setTop(Integer top) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{top}, this, changeQuickRedirect, false, 16209);
            if (result.isSupported) {
                return (ViewRectBuilder) result.result;
            }
            params.put("top", top);
            return this;
        }

        public ViewRectBuilder setBottom(Integer bottom) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bottom}, this, changeQuickRedirect, false, 16206);
            if (result.isSupported) {
                return (ViewRectBuilder) result.result;
            }
            params.put("bottom", bottom);
            return this;
        }

        public ViewRectBuilder setRight(Integer right) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{right}, this, changeQuickRedirect, false, 16211);
            if (result.isSupported) {
                return (ViewRectBuilder) result.result;
            }
            params.put("right", right);
            return this;
        }

        public ViewRectBuilder setLeft(Integer left) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{left}, this, changeQuickRedirect, false, 16212);
            if (result.isSupported) {
                return (ViewRectBuilder) result.result;
            }
            params.put("left", left);
            return this;
        }

        public ViewRectBuilder setWidth(Integer width) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{width}, this, changeQuickRedirect, false, 16210);
            if (result.isSupported) {
                return (ViewRectBuilder) result.result;
            }
            params.put("width", width);
            return this;
        }

        /**
         * Returns the live params object, so a setter called after this still changes the
         * rectangle the caller holds.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
