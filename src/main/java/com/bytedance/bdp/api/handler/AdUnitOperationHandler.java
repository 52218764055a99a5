/*
 * Parses the adUnitId and type arguments of an ad unit operation and lets a subclass carry out the
 * operation once they are valid. handleApi builds an AdUnitParams. On a parse error it replies
 * through callbackData; otherwise it calls handleParsed. The subclass can then report its own
 * outcomes with two failure helpers: failContextException and failWithMessage. Both build a fail
 * result for the current API name and deliver it through callbackData.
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

public abstract class AdUnitOperationHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect patchRedirect;

  public AdUnitOperationHandler(IApiRuntime runtime, ApiInfoEntity entity) {
    super(runtime, entity);
  }

  /**
   * Replies with a fixed message, "context exception", and code 21300. No response data is
   * attached.
   */
  public final void failContextException() {
    if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16381).isSupported)
      callbackData(ApiCallbackData.Builder.createFail(getApiName(), "context exception", 21300).build()); 
  }

  /**
   * The message passes through a "%s" format, so a null message becomes the text "null". Data is
   * attached as response data and the code is 21101.
   */
  public final void failWithMessage(String message, SandboxJsonObject data) {
    if (!PatchProxy.proxy(new Object[] { message, data }, this, patchRedirect, false, 16382).isSupported)
      callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("%s", new Object[] { message }), 21101).responseData(data).build()); 
  }

  @Override
  public final void handleApi(ApiInvokeInfo info) {
    // A hotfix patch may take over this call.
    if (!PatchProxy.proxy(new Object[] { info }, this, patchRedirect, false, 16383).isSupported) {
      AdUnitParams adUnitParams = new AdUnitParams(info);
      if (adUnitParams.error != null) {
        callbackData(adUnitParams.error);
        return;
      } 
      // Reached only with a non-null adUnitId and a type of "show", "load" or "destroy".
      handleParsed(adUnitParams, info);
    } 
  }

  public abstract void handleParsed(AdUnitParams params, ApiInvokeInfo info);

  public final class AdUnitParams {
    /**
     * Null means every check passed. Each failing check overwrites this field, so a bad type hides
     * an earlier adUnitId error.
     */
    private ApiCallbackData error;

    public final String adUnitId;

    public final String type;

    public AdUnitParams(ApiInvokeInfo info) {
      String typeValue;
      boolean valid;
      String apiName = info.getApiName();
      // A null result gives a "required" error, and a non-String value gives a type error.
      Object param = info.getParam("adUnitId", String.class);
      if (param instanceof String) {
        this.adUnitId = (String)param;
      } else {
        this.adUnitId = null;
        if (param == null) {
          this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "adUnitId");
        } else {
          this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "adUnitId", "String");
        } 
      } 
      // Read and checked the same way as adUnitId, and this step can replace its error.
      param = info.getParam("type", String.class);
      if (param instanceof String) {
        this.type = (String)param;
      } else {
        this.type = null;
        if (param == null) {
          this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "type");
        } else {
          this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "type", "String");
        } 
      } 
      typeValue = this.type;
      // Accepted types are "show", "load" and "destroy".
      if (typeValue == null) {
        // A missing type counts as valid here only so that its "required" error is not replaced by
        // an invalid-param error.
        valid = true;
      } else {
        boolean isKnownType;
        // typeValue and this.type are the same reference. Matching is exact and case sensitive, so
        // "load" passes while "Load" or "hide" set an invalid-param error.
        if (typeValue.equals("show") || this.type.equals("load") || this.type.equals("destroy")) {
          isKnownType = true;
        } else {
          isKnownType = false;
        } 
        valid = isKnownType;
      } 
      if (!valid)
        this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "type"); 
    }
  }
}
