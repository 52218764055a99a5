/*
 * Parses and validates the arguments of an upload-task abort call before a subclass acts on it.
 * handleApi builds an UploadTaskParams and either sends back its recorded error or passes the
 * parsed values to handleParsed. uploadTaskId must be an Integer and operationType a String equal
 * to "abort". A missing or wrongly typed field produces an error. Each later check overwrites an
 * earlier one, so only one error is reported.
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

public abstract class AbortUploadTaskHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect patchRedirect;

  public AbortUploadTaskHandler(IApiRuntime runtime, ApiInfoEntity entity) {
    super(runtime, entity);
  }

  @Override
  public final void handleApi(ApiInvokeInfo info) {
    // A hotfix patch may take over this call.
    if (!PatchProxy.proxy(new Object[] { info }, this, patchRedirect, false, 16380).isSupported) {
      UploadTaskParams uploadTaskParams = new UploadTaskParams(info);
      if (uploadTaskParams.error != null) {
        callbackData(uploadTaskParams.error);
        return;
      } 
      // Both uploadTaskId and operationType are non-null here, and operationType equals "abort".
      handleParsed(uploadTaskParams, info);
    } 
  }

  public abstract void handleParsed(UploadTaskParams params, ApiInvokeInfo info);

  public final class UploadTaskParams {
    /**
     * Stays null unless a check fails. When several checks fail, the last assignment wins.
     */
    private ApiCallbackData error;

    public final String operationType;

    public final Integer uploadTaskId;

    public UploadTaskParams(ApiInvokeInfo info) {
      String apiName = info.getApiName();
      // Distinguishes a null result, which becomes a "required" error, from a value of another
      // type, which becomes a type error naming Integer.
      Object param = info.getParam("uploadTaskId", Integer.class);
      if (param instanceof Integer) {
        this.uploadTaskId = (Integer)param;
      } else {
        this.uploadTaskId = null;
        if (param == null) {
          this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "uploadTaskId");
        } else {
          this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "uploadTaskId", "Integer");
        } 
      } 
      // The uploadTaskId error, if any, is replaced when operationType is also missing or
      // mistyped.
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
      // This runs only for a present string, so "cancel" or "ABORT" gives an invalid-param error
      // while a missing value keeps its "required" error.
      String operationTypeValue = this.operationType;
      // Only "abort" is accepted as operation.
      if (operationTypeValue != null && !operationTypeValue.equals("abort"))
        this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "operationType"); 
    }
  }
}
