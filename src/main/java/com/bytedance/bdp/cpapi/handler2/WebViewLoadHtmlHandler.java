/*
 * Reads the arguments for loading HTML into a web view and forwards them as HtmlViewParams to the
 * subclass only when webViewId, htmlId and src are all present with the right types.
 * progressBarColor is optional and stays null when missing or not a string, with no error. The
 * final handleApi(ApiInvokeInfo) sends any recorded failure through callbackData and returns, so
 * subclasses receive only calls whose required fields are non-null.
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

abstract public class WebViewLoadHtmlHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  final public class HtmlViewParams {
    public final Integer webViewId;
    public final String htmlId;
    public final String src;
    public final String progressBarColor;
    /**
     * Each failing required check overwrites it, so with webViewId and src both missing the
     * reported error is for src.
     */
    private ApiCallbackData failure;

    public HtmlViewParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      {
        Object webViewIdObj = apiInvokeInfo.getParam("webViewId", Integer.class);
        if (webViewIdObj instanceof Integer) {
          this.webViewId = (Integer) webViewIdObj;
        } else {
          this.webViewId = null;
          if (webViewIdObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "webViewId");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "webViewId", "Integer");
          }
        }
      }
      {
        Object htmlIdObj = apiInvokeInfo.getParam("htmlId", String.class);
        if (htmlIdObj instanceof String) {
          this.htmlId = (String) htmlIdObj;
        } else {
          this.htmlId = null;
          if (htmlIdObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "htmlId");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "htmlId", "String");
          }
        }
      }
      {
        // src is checked only for presence and String type; its content is not examined here.
        Object srcObj = apiInvokeInfo.getParam("src", String.class);
        if (srcObj instanceof String) {
          this.src = (String) srcObj;
        } else {
          this.src = null;
          if (srcObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "src");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "src", "String");
          }
        }
      }
      {
        // Optional, so no failure is recorded, and the subclass must treat null as no colour
        // given.
        Object progressBarColorObj = apiInvokeInfo.getParam("progressBarColor", String.class);
        if (progressBarColorObj instanceof String) {
          this.progressBarColor = (String) progressBarColorObj;
        } else {
          this.progressBarColor = null;
        }
      }
    }
  }

  public WebViewLoadHtmlHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
    super(context, apiInfoEntity);
  }

  abstract public void handleApi(
      HtmlViewParams htmlViewParams,
      ApiInvokeInfo apiInvokeInfo);

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    // Returns at once, sending nothing, when the patch proxy reports isSupported.
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15734).isSupported) {
      return;
    }
    HtmlViewParams htmlViewParams = new HtmlViewParams(apiInvokeInfo);
    // A non-null failure means a required field is null, so stopping here keeps the subclass from
    // seeing nulls in webViewId, htmlId or src.
    if (htmlViewParams.failure != null) {
      callbackData(htmlViewParams.failure);
      return;
    }
    handleApi(htmlViewParams, apiInvokeInfo);
  }
}
