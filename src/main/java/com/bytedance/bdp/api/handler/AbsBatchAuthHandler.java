/*
 * Validates the "scope" parameter of an asynchronous batched-authorization call and passes valid
 * calls on to a subclass, reporting every outcome through the async callback. handleApi builds a
 * ScopeParams from the invocation. If that recorded an error, the error is sent through
 * callbackData and handleScopeParams is not called. Subclasses implement handleScopeParams and
 * finish the call through callbackData, often via the final fail helpers, each of which pairs a
 * fixed message with an error code from 21101 to 21105. DataResultBuilder wraps a JSON body under
 * a "data" key in a sandbox JSON object.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

import org.json.JSONObject;

public abstract class AbsBatchAuthHandler extends AbsAsyncApiHandler {

  public AbsBatchAuthHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    ScopeParams scopeParams = new ScopeParams(apiInvokeInfo);
    if (scopeParams.error != null) {
      callbackData(scopeParams.error);
      return;
    }

    handleScopeParams(scopeParams, apiInvokeInfo);
  }

  /**
   * The message passes through "%s" unchanged, except that a null message becomes the text "null";
   * the code is 21102.
   */
  public final void callFailWithMessage(String message) {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("%s", message), 21102)
        .build());
  }

  public final void callInvalidScopeFail() {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        "invalid scope", 21101)
        .build());
  }

  /**
   * Fails with an empty message and code 21105.
   */
  public final void callEmptyMessageFail() {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        "", 21105)
        .build());
  }

  public final void callBatchNotSupportFail(String scope) {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("%s not support batched auth", scope), 21104)
        .build());
  }

  public final void callBatchAuthDenyFail() {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "batched auth permission deny",
        21103).build());
  }

  public abstract void handleScopeParams(final ScopeParams scopeParams,
      ApiInvokeInfo apiInvokeInfo);

  public final class ScopeParams {
    private ApiCallbackData error;

    public final String scope;

    /**
     * Exactly one outcome per call: a String value sets scope, and a missing value gives a
     * required error. Any other object returned by getParam gives a type-invalid error naming
     * "String"; in both error cases scope stays null.
     */
    public ScopeParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();

      Object paramScope = apiInvokeInfo.getParam("scope", String.class);
      String scopeValue = null;
      if (paramScope instanceof String) {
        scopeValue = (String) paramScope;
      } else if (paramScope == null) {
        error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "scope");
      } else {
        error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "scope", "String");
      }
      scope = scopeValue;
    }
  }

  public static final class DataResultBuilder {

    private final SandboxJsonObject data;

    public SandboxJsonObject getData() {
      return data;
    }

    private DataResultBuilder() {
      data = new SandboxJsonObject();
    }

    /**
     * Each call returns a new builder with its own empty data object, so results never share
     * state.
     */
    public static DataResultBuilder obtain() {
      return new DataResultBuilder();
    }

    public DataResultBuilder putData(JSONObject body) {
      data.put("data", body);
      return this;
    }
  }
}
