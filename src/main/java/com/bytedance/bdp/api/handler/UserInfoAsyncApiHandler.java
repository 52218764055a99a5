/*
 * Reads an optional "withCredentials" flag for async calls, passes it to a subclass, and builds
 * user-info results. handleApi builds a CredentialsParam and, unless it carries a failure,
 * forwards it to handleCredentialsApi; a failure is instead sent through callbackData. The builder
 * puts "userInfo", "rawData", "signature", "encryptedData" and "iv" into one SandboxJsonObject
 * through chainable setters that can be called in any order.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * Json results can be built with {@link UserInfoBuilder}.
 */
public abstract class UserInfoAsyncApiHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  public UserInfoAsyncApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }

  /**
   * Final, so each call goes through the parameter step before handleCredentialsApi; a supported
   * proxy result ends the call first.
   */
  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16259).isSupported) {
      return;
    }
    CredentialsParam param = new CredentialsParam(apiInvokeInfo);
    if (param.failure != null) {
      callbackData(param.failure);
      return;
    }
    handleCredentialsApi(param, apiInvokeInfo);
  }

  /**
   * credentialsParam.withCredentials is not null here: it is either the Boolean that was passed in
   * or false.
   */
  public abstract void handleCredentialsApi(CredentialsParam credentialsParam, ApiInvokeInfo apiInvokeInfo);

  public final class CredentialsParam {
    private ApiCallbackData failure;

    public final Boolean withCredentials;

    // "withCredentials" is optional and defaults to false
    public CredentialsParam(ApiInvokeInfo apiInvokeInfo) {
      apiInvokeInfo.getApiName();
      // If getParam yields anything other than a Boolean, such as a String, the flag falls back to
      // false instead of producing a type error.
      Object rawWithCredentials = apiInvokeInfo.getParam("withCredentials", Boolean.class);
      if (rawWithCredentials instanceof Boolean) {
        withCredentials = (Boolean) rawWithCredentials;
      } else {
        withCredentials = false;
      }

    }
  }

  public static final class UserInfoBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private UserInfoBuilder() {
    }

    public static UserInfoBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16256);
      if (result.isSupported) {
        return (UserInfoBuilder) result.result;
      }
      return new UserInfoBuilder();
    }

    /**
     * The setters write independent fields; nothing here keeps rawData, signature, encryptedData
     * or iv consistent with userInfo or with one another.
     */
    public UserInfoBuilder setUserInfo(JSONObject userInfo) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 16255);
      if (result.isSupported) {
        return (UserInfoBuilder) result.result;
      }
      jsonParams.put("userInfo", userInfo);
      return this;
    }

    public UserInfoBuilder setRawData(String rawData) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{rawData}, this, changeQuickRedirect, false, 16253);
      if (result.isSupported) {
        return (UserInfoBuilder) result.result;
      }
      jsonParams.put("rawData", rawData);
      return this;
    }

    public UserInfoBuilder setSignature(String signature){
      PatchProxyResult result = PatchProxy.proxy(new Object[]{signature}, this, changeQuickRedirect, false, 16258);
      if (result.isSupported) {
        return (UserInfoBuilder) result.result;
      }
      jsonParams.put("signature", signature);
      return this;
    }

    public UserInfoBuilder setEncryptedData(String encryptedData){
      PatchProxyResult result = PatchProxy.proxy(new Object[]{encryptedData}, this, changeQuickRedirect, false, 16254);
      if (result.isSupported) {
        return (UserInfoBuilder) result.result;
      }
      jsonParams.put("encryptedData", encryptedData);
      return this;
    }

    public UserInfoBuilder setIv(String iv){
      PatchProxyResult result = PatchProxy.proxy(new Object[]{iv}, this, changeQuickRedirect, false, 16257);
      if (result.isSupported) {
        return (UserInfoBuilder) result.result;
      }
      jsonParams.put("iv", iv);
      return this;
    }

    /**
     * Returns the live object, so it reflects every setter called on this builder.
     */
    public SandboxJsonObject getJsonParams() {
      return jsonParams;
    }
  }

}
