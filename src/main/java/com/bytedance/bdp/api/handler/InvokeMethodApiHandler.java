/*
 * Handles an async call that names a method to invoke. handleApi parses the invocation into
 * MethodParams, sends a parameter error through callbackData and stops, or otherwise passes the
 * parsed params to the subclass's doInvoke. failWithResponse lets subclasses report a failure that
 * also carries response data. Only "method" is required; "extra" is optional.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class InvokeMethodApiHandler extends AbsAsyncApiHandler {
  // Hotfix patch hook consulted by PatchProxy.
  public static ChangeQuickRedirect changeQuickRedirect;

  public InvokeMethodApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  /**
   * Builds a failure with code 21100 and the given response data, then sends it at once through
   * callbackData. String.format("%s", ...) turns a null errMsg into the text "null" rather than
   * throwing.
   */
  public final void failWithResponse(String errMsg, SandboxJsonObject responseData) {
    if (PatchProxy.proxy(new Object[]{errMsg, responseData}, this, changeQuickRedirect, false, 15984).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("%s", errMsg), 21100)
        .responseData(responseData)
        .build());
  }

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    // When PatchProxy handles the call, neither parsing nor doInvoke runs.
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15985).isSupported) {
      return;
    }
    // Parsing happens before any subclass code, so doInvoke is reached only when "method" was a
    // String.
    MethodParams params = new MethodParams(apiInvokeInfo);
    if (params.paramError != null) {
      callbackData(params.paramError);
      return;
    }
    doInvoke(params, apiInvokeInfo);
  }

  public abstract void doInvoke(MethodParams params, ApiInvokeInfo apiInvokeInfo);

  /**
   * Inner (non-static) class, so an instance needs an enclosing handler. paramError stays null
   * unless "method" fails its check.
   */
  public final class MethodParams {

    private ApiCallbackData paramError;

    public final String method;
    public final JSONObject extra;

    public MethodParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      // A missing "method" gives a params-required error; a value that is present but not a
      // String, such as 5, gives a type-invalid error naming "String". In both cases method is
      // null.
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
      // "extra" never causes an error: if it is absent or not a JSON object it is null, so
      // doInvoke must allow for a null extra.
      if (extraObj instanceof JSONObject) {
        this.extra = (JSONObject) extraObj;
      } else {
        this.extra = null;
      }
    }
  }
}
