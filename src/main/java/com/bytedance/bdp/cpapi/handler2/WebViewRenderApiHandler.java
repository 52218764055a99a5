/*
 * Provides a base for a synchronous web-view rendering API handler, plus a builder that collects
 * rendering option flags into one SandboxJsonObject. A caller obtains a builder through create(),
 * chains any of the five Boolean setters, and reads the object with getJson(). Each setter writes
 * one key and returns the same builder. Flags that are never set are absent from the object rather
 * than false.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Adds only a constructor; the synchronous handling contract comes from AbsSyncApiHandler.
 */
public abstract class WebViewRenderApiHandler extends AbsSyncApiHandler {
    public WebViewRenderApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    /**
     * A static nested class, so no handler instance is needed to build the options.
     */
    public static final class WebViewRenderOptionsBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject json = new SandboxJsonObject();

        /**
         * Returns the builder's own object, so later setter calls are visible through an earlier
         * reference.
         */
        public SandboxJsonObject getJson() {
            return json;
        }

        private WebViewRenderOptionsBuilder() {
        }

        /**
         * The private constructor makes this the only factory; a supported proxy result replaces
         * the new instance.
         */
        public static WebViewRenderOptionsBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15628);
            if (result.isSupported) {
                return (WebViewRenderOptionsBuilder) result.result;
            }
            return new WebViewRenderOptionsBuilder();
        }

        /**
         * Takes the Boolean wrapper, so callers may pass null; the value goes under "useWebVideo".
         */
        public WebViewRenderOptionsBuilder setUseWebVideo(Boolean useWebVideo) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{useWebVideo}, this, changeQuickRedirect, false, 15627);
            if (result.isSupported) {
                return (WebViewRenderOptionsBuilder) result.result;
            }
            json.put("useWebVideo", useWebVideo);
            return this;
        }

        /**
         * The key is spelled "useTTWebviewRender", with a lower-case v in webview, matching the
         * parameter name.
         */
        public WebViewRenderOptionsBuilder setUseTTWebviewRender(Boolean useTTWebviewRender) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{useTTWebviewRender}, this, changeQuickRedirect, false, 15629);
            if (result.isSupported) {
                return (WebViewRenderOptionsBuilder) result.result;
            }
            json.put("useTTWebviewRender", useTTWebviewRender);
            return this;
        }

        /**
         * Key "useWebLivePlayer", independent of the video flag.
         */
        public WebViewRenderOptionsBuilder setUseWebLivePlayer(Boolean useWebLivePlayer) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{useWebLivePlayer}, this, changeQuickRedirect, false, 15630);
            if (result.isSupported) {
                return (WebViewRenderOptionsBuilder) result.result;
            }
            json.put("useWebLivePlayer", useWebLivePlayer);
            return this;
        }

        /**
         * Key "enableCanvasRenderInBrowser"; unlike the other flags, its name starts with enable
         * rather than use.
         */
        public WebViewRenderOptionsBuilder setEnableCanvasRenderInBrowser(Boolean enableCanvasRenderInBrowser) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{enableCanvasRenderInBrowser}, this, changeQuickRedirect, false, 15631);
            if (result.isSupported) {
                return (WebViewRenderOptionsBuilder) result.result;
            }
            json.put("enableCanvasRenderInBrowser", enableCanvasRenderInBrowser);
            return this;
        }

        /**
         * Key "useSurfaceInput"; returns this for chaining, like the other setters.
         */
        public WebViewRenderOptionsBuilder setUseSurfaceInput(Boolean useSurfaceInput) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{useSurfaceInput}, this, changeQuickRedirect, false, 15632);
            if (result.isSupported) {
                return (WebViewRenderOptionsBuilder) result.result;
            }
            json.put("useSurfaceInput", useSurfaceInput);
            return this;
        }
    }
}
