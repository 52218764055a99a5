/*
 * Validates a "key" argument for twin handlers and hands the rest to a subclass that returns its
 * result directly. handleApi builds a KeyParam; a recorded failure is returned as the call's
 * result, and otherwise handleKeyApi produces it. dataNotFound builds a failure that carries the
 * key and any response data. StorageDataBuilder assembles the "data" and "dataType" fields for
 * success results. Unlike the callback-based handlers, each outcome here is a returned
 * ApiCallbackData.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Twin API taking a required, non-empty "key" parameter.
 */
public abstract class StorageDataApiHandler extends AbsTwinApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  public StorageDataApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }

  /**
   * Returns rather than calling back; a supported proxy result is returned as is, which skips key
   * validation.
   */
  @Override
  public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16239);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    KeyParam keyParam = new KeyParam(apiInvokeInfo);
    if (keyParam.failure != null) {
      return keyParam.failure;
    }
    return handleKeyApi(keyParam, apiInvokeInfo);
  }

  /**
   * Example: key "token" yields "data not found, key == token" with code 21101, and responseData
   * is attached to the failure so fields can still be passed back alongside the error.
   */
  public final ApiCallbackData dataNotFound(String key, SandboxJsonObject responseData) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{key, responseData}, this, changeQuickRedirect, false, 16238);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    return ApiCallbackData.Builder.createFail(getApiName(),
        String.format("data not found, key == %s", key), 21101).responseData(responseData).build();
  }

  /**
   * Reached only when keyParam.key is a non-empty String; its return value becomes the API result.
   */
  public abstract ApiCallbackData handleKeyApi(KeyParam keyParam, ApiInvokeInfo apiInvokeInfo);



  public final class KeyParam {
    private ApiCallbackData failure;

    public final String key;

    /**
     * Outcomes: a missing key gives a params-required failure; a value that is not a String gives
     * a type-invalid failure; "" gives a param-invalid failure while key keeps the empty value.
     */
    public KeyParam(ApiInvokeInfo apiInvokeInfo) {
      final String apiName = apiInvokeInfo.getApiName();
      Object rawKey = apiInvokeInfo.getParam("key", String.class);
      if (rawKey instanceof String) {
        key = (String) rawKey;
      } else {
        key = null;
        if (rawKey == null) {
          failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "key");
        } else {
          failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "key", "String");
        }
      }

      // A failure from the type checks leaves key null, so this test only runs for real Strings
      // and does not replace an earlier failure.
      if (key != null && key.equals("")) {
        failure = AbsApiHandler.Companion.buildParamInvalid(apiName, "key");
      }
    }
  }

  public static final class StorageDataBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private StorageDataBuilder() {
    }

    public static StorageDataBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16235);
      if (result.isSupported) {
        return (StorageDataBuilder) result.result;
      }
      return new StorageDataBuilder();
    }

    /**
     * data and dataType are separate strings; nothing here checks that they agree with each other.
     */
    public StorageDataBuilder setData(String data) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16236);
      if (result.isSupported) {
        return (StorageDataBuilder) result.result;
      }
      jsonParams.put("data", data);
      return this;
    }

    public StorageDataBuilder setDataType(String dataType) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{dataType}, this, changeQuickRedirect, false, 16237);
      if (result.isSupported) {
        return (StorageDataBuilder) result.result;
      }
      jsonParams.put("dataType", dataType);
      return this;
    }

    public SandboxJsonObject getJsonParams() {
      return jsonParams;
    }
  }
}
