/*
 * Declares an abstract async handler base that only forwards its runtime and API info to
 * AbsAsyncApiHandler, plus a builder that puts an "authSetting" JSON object into a
 * SandboxJsonObject for callers to read back with getJsonParams. Each builder method first asks
 * PatchProxy.proxy, and when that result reports isSupported, its value is returned in place of
 * the normal body.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class AuthSettingApiHandler extends AbsAsyncApiHandler {

  public AuthSettingApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }

  public static final class AuthSettingBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    /**
     * The private constructor leaves create as the only way to obtain a builder.
     */
    private AuthSettingBuilder() {
    }

    public static AuthSettingBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16233);
      if (result.isSupported) {
        return (AuthSettingBuilder) result.result;
      }
      return new AuthSettingBuilder();
    }

    /**
     * Returns this so the setting can be chained straight into getJsonParams.
     */
    public AuthSettingBuilder setAuthSetting(JSONObject authSetting) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{authSetting}, this, changeQuickRedirect, false, 16234);
      if (result.isSupported) {
        return (AuthSettingBuilder) result.result;
      }
      jsonParams.put("authSetting", authSetting);
      return this;
    }

    /**
     * Returns the builder's own field, so setter calls made after this still change what the
     * caller holds.
     */
    public SandboxJsonObject getJsonParams() {
      return jsonParams;
    }

  }
}
