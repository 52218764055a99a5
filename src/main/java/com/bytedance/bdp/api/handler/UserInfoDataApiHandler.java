/*
 * Async handler base that forwards construction to AbsAsyncApiHandler and offers a builder for the
 * same five user-info fields as the credentials-based handler, with no parameter parsing of its
 * own. It overrides no handling method, so invocation handling is left to subclasses and
 * AbsAsyncApiHandler. A result is assembled by calling create, then any of the setters in any
 * order, then getJsonParams, and each builder method returns the proxy result when
 * PatchProxy.proxy reports isSupported.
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

public abstract class UserInfoDataApiHandler extends AbsAsyncApiHandler {

  public UserInfoDataApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }


  public static final class UserInfoDataBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private UserInfoDataBuilder() {
    }

    /**
     * Returns a fresh builder on each call unless the proxy result is used.
     */
    public static UserInfoDataBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16264);
      if (result.isSupported) {
        return (UserInfoDataBuilder) result.result;
      }
      return new UserInfoDataBuilder();
    }

    /**
     * userInfo is put as a JSONObject, while the other four fields are plain strings.
     */
    public UserInfoDataBuilder setUserInfo(JSONObject userInfo) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 16261);
      if (result.isSupported) {
        return (UserInfoDataBuilder) result.result;
      }
      jsonParams.put("userInfo", userInfo);
      return this;
    }

    public UserInfoDataBuilder setRawData(String rawData) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{rawData}, this, changeQuickRedirect, false, 16263);
      if (result.isSupported) {
        return (UserInfoDataBuilder) result.result;
      }
      jsonParams.put("rawData", rawData);
      return this;
    }

    public UserInfoDataBuilder setSignature(String signature) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{signature}, this, changeQuickRedirect, false, 16265);
      if (result.isSupported) {
        return (UserInfoDataBuilder) result.result;
      }
      jsonParams.put("signature", signature);
      return this;
    }

    public UserInfoDataBuilder setEncryptedData(String encryptedData) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{encryptedData}, this, changeQuickRedirect, false, 16260);
      if (result.isSupported) {
        return (UserInfoDataBuilder) result.result;
      }
      jsonParams.put("encryptedData", encryptedData);
      return this;
    }

    public UserInfoDataBuilder setIv(String iv) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{iv}, this, changeQuickRedirect, false, 16262);
      if (result.isSupported) {
        return (UserInfoDataBuilder) result.result;
      }
      jsonParams.put("iv", iv);
      return this;
    }

    /**
     * Returns the object the setters fill, not a snapshot, so read it after the last setter call.
     */
    public SandboxJsonObject getJsonParams() {
      return jsonParams;

    }
  }
}
