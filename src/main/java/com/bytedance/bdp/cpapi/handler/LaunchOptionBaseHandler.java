/*
 * Base for synchronous launch-option APIs. It adds nothing to AbsSyncApiHandler except
 * LaunchOptionBuilder, a chainable builder that collects launch fields into one SandboxJsonObject.
 * Each setter stores one value under a fixed key and returns the builder. If PatchProxy reports
 * isSupported, the setter returns the proxy's result instead.
 */
package com.bytedance.bdp.cpapi.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class LaunchOptionBaseHandler extends AbsSyncApiHandler {
  /**
   * Passes both arguments straight to AbsSyncApiHandler with no further set-up.
   */
  public LaunchOptionBaseHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  /**
   * Static and with a private constructor, so create() is the only entry point, and each builder
   * owns its own params object.
   */
  public static final class LaunchOptionBuilder {
    private final SandboxJsonObject params;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Hands out the live params object, so the caller sees later setter calls; there is no
     * separate build step.
     */
    public SandboxJsonObject getParams() {
      return this.params;
    }

    public static LaunchOptionBuilder create() {
      PatchProxyResult proxyResult;
      // The true flag with a null target marks this as a static call, unlike the setters, which
      // pass this and false.
      if (!(proxyResult =
              PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15555)).isSupported) {
        return new LaunchOptionBuilder();
      }
      return (LaunchOptionBuilder) proxyResult.result;
    }

    private LaunchOptionBuilder() {
      params = new SandboxJsonObject();
    }

    /**
     * The argument is named url but is stored under the key "path".
     */
    public LaunchOptionBuilder setPath(String url) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { url }, this, changeQuickRedirect, false, 15556))
              .isSupported) {
        params.put("path", url);
        return this;
      }
      return (LaunchOptionBuilder) proxyResult.result;
    }

    /**
     * For example, create().setScene(s).setQuery(q) leaves params holding "scene" and "query", in
     * whatever order the setters were called.
     */
    public LaunchOptionBuilder setQuery(String query) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { query }, this, changeQuickRedirect, false, 15553))
              .isSupported) {
        params.put("query", query);
        return this;
      }
      return (LaunchOptionBuilder) proxyResult.result;
    }

    public LaunchOptionBuilder setScene(String scene) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { scene }, this, changeQuickRedirect, false, 15559))
              .isSupported) {
        params.put("scene", scene);
        return this;
      }
      return (LaunchOptionBuilder) proxyResult.result;
    }

    public LaunchOptionBuilder setSubScene(String subScene) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { subScene }, this, changeQuickRedirect, false, 15557))
              .isSupported) {
        params.put("subScene", subScene);
        return this;
      }
      return (LaunchOptionBuilder) proxyResult.result;
    }

    public LaunchOptionBuilder setShareTicket(String shareTicket) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { shareTicket }, this, changeQuickRedirect, false, 15552))
              .isSupported) {
        params.put("shareTicket", shareTicket);
        return this;
      }
      return (LaunchOptionBuilder) proxyResult.result;
    }

    /**
     * This key uses the spelling "group_id" rather than the camel case of the other keys, so
     * readers of the result must look it up under that name.
     */
    public LaunchOptionBuilder setGroupId(String groupId) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { groupId }, this, changeQuickRedirect, false, 15558))
              .isSupported) {
        params.put("group_id", groupId);
        return this;
      }
      return (LaunchOptionBuilder) proxyResult.result;
    }

    /**
     * Unlike the string setters, this one stores a whole JSONObject under "refererInfo", so the
     * result nests an object there.
     */
    public LaunchOptionBuilder setRefererInfo(JSONObject refererInfo) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { refererInfo }, this, changeQuickRedirect, false, 15554))
              .isSupported) {
        params.put("refererInfo", refererInfo);
        return this;
      }
      return (LaunchOptionBuilder) proxyResult.result;
    }
  }
}
