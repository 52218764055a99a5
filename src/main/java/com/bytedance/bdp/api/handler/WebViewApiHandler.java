/*
 * Validates a webview request that carries a String id and an Integer show of 0 or 1, before a
 * subclass handles it. handleApi parses a WebViewParams and replies with its error via
 * callbackData when one was recorded. Otherwise it calls handleWebView. callbackInvalidWebViewId
 * lets subclasses answer with a fixed failure, code 21100, carrying caller-supplied response data.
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

public abstract class WebViewApiHandler extends AbsAsyncApiHandler {

  public static ChangeQuickRedirect changeQuickRedirect;

  public WebViewApiHandler(IApiRuntime apiRuntime, ApiInfoEntity mApiInfo) {
    super(apiRuntime, mApiInfo);
  }

  public final void callbackInvalidWebViewId(SandboxJsonObject param) {
    if (!PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16370)
        .isSupported) {
      callbackData(ApiCallbackData.Builder
          .createFail(getApiName(), "invalid webview id", 21100)
          .responseData(param)
          .build());
    }
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (!PatchProxy.proxy(new Object[]{
        apiInvokeInfo}, this, changeQuickRedirect, false, 16371)
        .isSupported) {
      WebViewParams webViewParams = new WebViewParams(apiInvokeInfo);
      if (webViewParams.error != null) {
        callbackData(webViewParams.error);
      } else {
        handleWebView(webViewParams, apiInvokeInfo);
      }
    }
  }

  public abstract void handleWebView(WebViewParams webViewParams, ApiInvokeInfo apiInvokeInfo);


  public final class WebViewParams {

    /**
     * Null only when both id and show passed. The show checks run last, so their error replaces
     * any id error.
     */
    private ApiCallbackData error;
    public final String id;
    public final Integer show;

    public WebViewParams(ApiInvokeInfo param) {
      String apiName = param.getApiName();

      Object id = param.getParam("id", String.class);
      if (id instanceof String) {
        this.id = (String) id;
      } else {
        this.id = null;
        if (id == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "id");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "id", "String");
        }
      }

      // show is required: a missing value gives a required-parameter error and a non-Integer value
      // a type-invalid one. In both cases the value check below is skipped.
      Object show = param.getParam("show", Integer.class);
      if (show instanceof Integer) {
        this.show = (Integer) show;
      } else {
        this.show = null;
        if (show == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "show");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "show", "Integer");
        }
      }
      // Integer.equals compares against boxed 0 and 1, so only those two values pass. For example,
      // show 2 or -1 becomes an invalid-parameter error.
      if (this.show != null) {
        boolean bl = false;
        if (this.show.equals(0) ||
            this.show.equals(1)) {
          bl = true;
        }
        // accepted values: { 0, 1 }
        if (!bl) {
          this.error = Companion.buildParamInvalid(apiName, "show");
        }
      }
    }
  }

}
