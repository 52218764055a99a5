/*
 * Synchronous form of the method-invocation API: handleApi returns an ApiCallbackData instead of
 * sending it. It parses "method" (required String) and "extra" (optional JSON object) into
 * SyncMethodParams, returns the parse error if there is one, and otherwise returns whatever
 * doInvokeSync produces. buildFailResponse gives subclasses a ready failure value that carries
 * response data.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * Abstract: the constructor only forwards to AbsSyncApiHandler.
 */
public abstract class SyncInvokeMethodApiHandler extends AbsSyncApiHandler {
  // Hotfix patch hook consulted by PatchProxy.
  public static ChangeQuickRedirect changeQuickRedirect;

  public SyncInvokeMethodApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  /**
   * Only builds the failure with code 21100 and the response data. Nothing is sent, so the
   * subclass must return it, typically from doInvokeSync. A null errMsg becomes "null" through
   * String.format.
   */
  public final ApiCallbackData buildFailResponse(String errMsg, SandboxJsonObject responseData) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{errMsg, responseData}, this, changeQuickRedirect, false, 15986);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    return ApiCallbackData.Builder.createFail(getApiName(), String.format("%s", errMsg), 21100)
        .responseData(responseData)
        .build();
  }

  @Override
  final public ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
    // A supported PatchProxy result is cast and returned in place of the normal result.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15987);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    // Returning the param error directly means doInvokeSync runs only with a String method.
    SyncMethodParams params = new SyncMethodParams(apiInvokeInfo);
    if (params.paramError != null) {
      return params.paramError;
    }
    return doInvokeSync(params, apiInvokeInfo);
  }

  public abstract ApiCallbackData doInvokeSync(SyncMethodParams params, ApiInvokeInfo apiInvokeInfo);

  /**
   * Inner class. paramError is non-null only when "method" is missing or is not a String.
   */
  public final class SyncMethodParams {

    private ApiCallbackData paramError;

    public final String method;
    public final JSONObject extra;

    public SyncMethodParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      // A missing value gives a params-required error and a non-String value gives a type-invalid
      // error, and method is null in both cases.
      Object methodObj = apiInvokeInfo.getParam("method", String.class);
      if (methodObj instanceof String) {
        this.method = (String) methodObj;
      } else {
        if (methodObj == null) {
          paramError = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "method");
        } else {
          paramError = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "method", "String");
        }
        this.method = null;
      }
      Object extraObj = apiInvokeInfo.getParam("extra", JSONObject.class);
      // "extra" is optional: any non-JSONObject value, or none at all, leaves it null without an
      // error.
      if (extraObj instanceof JSONObject) {
        this.extra = (JSONObject) extraObj;
      } else {
        this.extra = null;
      }
    }
  }
}
