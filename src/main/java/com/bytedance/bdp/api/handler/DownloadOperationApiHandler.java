/*
 * Validates a download-task operation request before a subclass acts on it: it requires an Integer
 * downloadTaskId and an operationType equal to abort. handleApi builds OperationParams and replies
 * with its error through callbackData when one was recorded. Otherwise it calls handleOperation
 * with the parsed values.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class DownloadOperationApiHandler extends AbsAsyncApiHandler {

  public static ChangeQuickRedirect changeQuickRedirect;

  public DownloadOperationApiHandler(IApiRuntime apiRuntime, ApiInfoEntity mApiInfo) {
    super(apiRuntime, mApiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (!PatchProxy.proxy(new Object[]{
        apiInvokeInfo}, this, changeQuickRedirect, false, 16362)
        .isSupported) {
      OperationParams operationParams = new OperationParams(apiInvokeInfo);
      if (operationParams.error != null) {
        callbackData(operationParams.error);
      } else {
        handleOperation(operationParams, apiInvokeInfo);
      }
    }
  }

  public abstract void handleOperation(OperationParams operationParams, ApiInvokeInfo apiInvokeInfo);


  public final class OperationParams {

    /**
     * Holds the last error recorded during parsing. Both fields are checked in order, so an
     * invalid operationType hides an earlier downloadTaskId error.
     */
    private ApiCallbackData error;
    public final Integer downloadTaskId;
    public final String operationType;

    public OperationParams(ApiInvokeInfo param) {
      String apiName = param.getApiName();

      // A present value that is not an Integer yields a type-invalid error and leaves
      // downloadTaskId null. Subclasses therefore only see a non-null id when no error exists.
      Object downloadTaskId = param.getParam("downloadTaskId", Integer.class);
      if (downloadTaskId instanceof Integer) {
        this.downloadTaskId = (Integer) downloadTaskId;
      } else {
        this.downloadTaskId = null;
        if (downloadTaskId == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "downloadTaskId");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "downloadTaskId", "Integer");
        }
      }

      Object operationType = param.getParam("operationType", String.class);
      if (operationType instanceof String) {
        this.operationType = (String) operationType;
      } else {
        this.operationType = null;
        if (operationType == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "operationType");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "operationType", "String");
        }
      }
      // Only abort passes. Any other String, including Abort or an empty string, becomes an
      // invalid-parameter error.
      if (this.operationType != null) {
        // accepted value: "abort"
        if (!this.operationType.equals("abort")) {
          this.error = Companion.buildParamInvalid(apiName, "operationType");
        }
      }
    }
  }
}
