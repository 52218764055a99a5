/*
 * Validates a call identified by an integer webViewId and a string htmlId, and forwards both to a
 * subclass. The final handleApi(ApiInvokeInfo) builds a WebViewHtmlParams. If its error is set,
 * that failure is the only callback and the subclass is skipped; otherwise the typed overload
 * runs.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class WebViewHtmlHandler extends AbsAsyncApiHandler {
  // 热修复补丁重定向
  public static ChangeQuickRedirect changeQuickRedirect;

  public WebViewHtmlHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    // A supported PatchProxy result returns before the parameters are read.
    if (PatchProxy.proxy(new Object[]{apiInfo}, this, changeQuickRedirect, false, 15685).isSupported) {
      return;
    }
    WebViewHtmlParams params = new WebViewHtmlParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    handleApi(params, apiInfo);
  }

  /**
   * Subclasses receive webViewId and htmlId as non-null values.
   */
  public abstract void handleApi(WebViewHtmlParams params, ApiInvokeInfo apiInfo);

  public final class WebViewHtmlParams {
    /**
     * Java lets handleApi read this field even though it is private to the nested class; null
     * means every check passed.
     */
    private ApiCallbackData error;

    public final Integer webViewId;
    public final String htmlId;

    public WebViewHtmlParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();

      Object webViewIdObj = apiInfo.getParam("webViewId", Integer.class);
      if (webViewIdObj instanceof Integer) {
        this.webViewId = (Integer) webViewIdObj;
      } else {
        if (webViewIdObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "webViewId");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "webViewId", "Integer");
        }
        this.webViewId = null;
      }
      // A failure here overwrites any webViewId error, so with both absent the reply names htmlId.
      Object htmlIdObj = apiInfo.getParam("htmlId", String.class);
      if (htmlIdObj instanceof String) {
        this.htmlId = (String) htmlIdObj;
      } else {
        if (htmlIdObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "htmlId");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "htmlId", "String");
        }
        this.htmlId = null;
      }
    }
  }
}
