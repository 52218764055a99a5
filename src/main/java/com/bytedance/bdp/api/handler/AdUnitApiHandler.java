/*
 * Validates the adUnitId and type arguments of an ad-unit API call before handing them to a
 * subclass. handleApi builds an AdUnitParams from the invocation. If the constructor recorded an
 * error, that error goes back through callbackData and handleAdUnit is never called; otherwise the
 * subclass receives the parsed values. onContextException2 and callbackFailure give subclasses
 * fixed failure replies with codes 21300 and 21101.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AdUnitApiHandler extends AbsAsyncApiHandler {

  public static ChangeQuickRedirect changeQuickRedirect;

  public AdUnitApiHandler(IApiRuntime apiRuntime, ApiInfoEntity mApiInfo) {
    super(apiRuntime, mApiInfo);
  }

  /**
   * Sends a failure with code 21300 under the current API name. Like every method here, it does
   * nothing when the hotfix proxy reports the call as supported.
   */
  public final void onContextException2() {
    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16367).isSupported) {
      callbackData(
          ApiCallbackData.Builder.createFail(getApiName(), "context exception", 21300).build());
    }
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (!PatchProxy.proxy(new Object[]{
        apiInvokeInfo}, this, changeQuickRedirect, false, 16369)
        .isSupported) {
      AdUnitParams adUnitParams = new AdUnitParams(apiInvokeInfo);
      if (adUnitParams.error != null) {
        callbackData(adUnitParams.error);
      } else {
        handleAdUnit(adUnitParams, apiInvokeInfo);
      }
    }
  }

  public abstract void handleAdUnit(AdUnitParams adUnitParams, ApiInvokeInfo apiInvokeInfo);

  /**
   * The message goes through String.format with a plain %s pattern, so a null message becomes the
   * text null. param is attached as the failure's response data under code 21101.
   */
  public final void callbackFailure(String message, SandboxJsonObject param) {
    if (!PatchProxy.proxy(new Object[]{message, param}, this, changeQuickRedirect, false, 16368)
        .isSupported) {
      callbackData(ApiCallbackData.Builder
          .createFail(getApiName(), String.format("%s", message), 21101)
          .responseData(param)
          .build());
    }
  }


  public final class AdUnitParams {

    /**
     * Set by the constructor when validation fails and read by handleApi. Each later check
     * overwrites it: with adUnitId missing and type hide, the reported error is the invalid-type
     * one.
     */
    private ApiCallbackData error;
    public final String adUnitId;
    public final String type;

    public AdUnitParams(ApiInvokeInfo param) {
      String apiName = param.getApiName();

      Object adUnitId = param.getParam("adUnitId", String.class);
      if (adUnitId instanceof String) {
        this.adUnitId = (String) adUnitId;
      } else {
        this.adUnitId = null;
        if (adUnitId == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "adUnitId");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "adUnitId", "String");
        }
      }

      Object type = param.getParam("type", String.class);
      if (type instanceof String) {
        this.type = (String) type;
      } else {
        this.type = null;
        if (type == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "type");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "type", "String");
        }
      }
      // Runs only when type was a String. Matching is exact and case sensitive, so Create or an
      // empty string fails.
      if (this.type != null) {
        boolean bl = false;
        if (this.type.equals("create") ||
            this.type.equals("load") ||
            this.type.equals("show") ||
            this.type.equals("destroy")) {
          bl = true;
        }
        // accepted values: { "create", "load", "show", "destroy" }
        if (!bl) {
          this.error = Companion.buildParamInvalid(apiName, "type");
        }
      }
    }
  }

}
