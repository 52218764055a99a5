/*
 * Validates a preload-task request before a subclass acts on it: it requires an Integer preloadId
 * and an operationType of abort. handleApi parses a PreloadParams and returns its error through
 * callbackData when one is set. Otherwise it calls handlePreload with the parsed values.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class PreloadApiHandler2 extends AbsAsyncApiHandler {

  public static ChangeQuickRedirect changeQuickRedirect;

  public PreloadApiHandler2(IApiRuntime apiRuntime, ApiInfoEntity mApiInfo) {
    super(apiRuntime, mApiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (!PatchProxy.proxy(new Object[]{
        apiInvokeInfo}, this, changeQuickRedirect, false, 16372)
        .isSupported) {
      PreloadParams preloadParams = new PreloadParams(apiInvokeInfo);
      if (preloadParams.error != null) {
        callbackData(preloadParams.error);
      } else {
        handlePreload(preloadParams, apiInvokeInfo);
      }
    }
  }

  public abstract void handlePreload(PreloadParams preloadParams, ApiInvokeInfo apiInvokeInfo);


  public final class PreloadParams {

    /**
     * Checked by handleApi. When both fields fail, the operationType error wins because it is
     * assigned last.
     */
    private ApiCallbackData error;
    public final Integer preloadId;
    public final String operationType;

    public PreloadParams(ApiInvokeInfo param) {
      String apiName = param.getApiName();

      // A missing preloadId gives a required-parameter error and a non-Integer one a type-invalid
      // error. Either way the field stays null.
      Object preloadId = param.getParam("preloadId", Integer.class);
      if (preloadId instanceof Integer) {
        this.preloadId = (Integer) preloadId;
      } else {
        this.preloadId = null;
        if (preloadId == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "preloadId");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "preloadId", "Integer");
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
      // Skipped when operationType already failed its type check, so that case keeps its required
      // or type-invalid error. Otherwise anything but the exact text abort is rejected.
      if (this.operationType != null) {
        // accepted value: "abort"
        if (!this.operationType.equals("abort")) {
          this.error = Companion.buildParamInvalid(apiName, "operationType");
        }
      }
    }
  }

}
