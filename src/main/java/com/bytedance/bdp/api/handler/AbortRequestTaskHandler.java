/*
 * Validates the arguments of an upload-task abort call and hands them to a subclass only when they
 * pass. handleApi builds a RequestTaskParams from the invoke info. If parsing recorded an error,
 * that error goes back through callbackData and handleParsed is skipped. Otherwise handleParsed
 * receives the parsed requestTaskId and operationType. Every check writes to the same error field,
 * so the last failure found is the one reported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AbortRequestTaskHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect patchRedirect;

  public AbortRequestTaskHandler(IApiRuntime runtime, ApiInfoEntity entity) {
    super(runtime, entity);
  }

  @Override
  public final void handleApi(ApiInvokeInfo info) {
    // A hotfix patch may take over this call.
    if (!PatchProxy.proxy(new Object[] { info }, this, patchRedirect, false, 16375).isSupported) {
      RequestTaskParams requestTaskParams = new RequestTaskParams(info);
      if (requestTaskParams.error != null) {
        callbackData(requestTaskParams.error);
        return;
      } 
      // Reached only when no check failed, so both fields are non-null and operationType is
      // exactly "abort".
      handleParsed(requestTaskParams, info);
    } 
  }

  public abstract void handleParsed(RequestTaskParams params, ApiInvokeInfo info);

  public final class RequestTaskParams {
    /**
     * Null while every check passes. The outer handler reads it directly because the class is
     * nested.
     */
    private ApiCallbackData error;

    public final Integer requestTaskId;

    public final String operationType;

    public RequestTaskParams(ApiInvokeInfo info) {
      String apiName = info.getApiName();
      // A null result becomes a "required" error, and a non-Integer value becomes a type error.
      Object param = info.getParam("requestTaskId", Integer.class);
      if (param instanceof Integer) {
        this.requestTaskId = (Integer)param;
      } else {
        this.requestTaskId = null;
        if (param == null) {
          this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "requestTaskId");
        } else {
          this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "requestTaskId", "Integer");
        } 
      } 
      // This can overwrite the requestTaskId error: if both fields are missing, the error reported
      // names operationType.
      param = info.getParam("operationType", String.class);
      if (param instanceof String) {
        this.operationType = (String)param;
      } else {
        this.operationType = null;
        if (param == null) {
          this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "operationType");
        } else {
          this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "operationType", "String");
        } 
      } 
      // The null guard keeps a missing operationType's "required" error from being replaced. The
      // match is case sensitive, so "Abort" is rejected.
      String operationTypeValue = this.operationType;
      // Only "abort" is accepted as operation.
      if (operationTypeValue != null && !operationTypeValue.equals("abort"))
        this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "operationType"); 
    }
  }
}
