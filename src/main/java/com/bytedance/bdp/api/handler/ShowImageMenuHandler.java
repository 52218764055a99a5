/*
 * Parses the urls, current and showmenu arguments of an image-menu call and passes them to a
 * subclass. handleApi builds a UrlsParams, replies with its error if one was recorded, and
 * otherwise calls handleParsed. Only urls is required. current and showMenu fall back to null
 * without an error. The subclass can report later problems through failNoValidFiles or
 * failParamRequired, which deliver a fail result through callbackData.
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

import org.json.JSONArray;

public abstract class ShowImageMenuHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect patchRedirect;

  public ShowImageMenuHandler(IApiRuntime runtime, ApiInfoEntity entity) {
    super(runtime, entity);
  }

  /**
   * Replies "urls has no valid files" with code 21101. Parsing does not inspect the entries of
   * urls, so this check belongs to the subclass.
   */
  public final void failNoValidFiles() {
    if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16389).isSupported)
      callbackData(ApiCallbackData.Builder.createFail(getApiName(), "urls has no valid files", 21101).build()); 
  }

  /**
   * Formats the name into "params %s is required" with code 20000. For example, "current" yields
   * "params current is required".
   */
  public final void failParamRequired(String paramName) {
    if (!PatchProxy.proxy(new Object[] { paramName }, this, patchRedirect, false, 16390).isSupported)
      callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("params %s is required", new Object[] { paramName }), 20000).build()); 
  }

  @Override
  public final void handleApi(ApiInvokeInfo info) {
    // A hotfix patch may take over this call.
    if (!PatchProxy.proxy(new Object[] { info }, this, patchRedirect, false, 16391).isSupported) {
      UrlsParams urlsParams = new UrlsParams(info);
      if (urlsParams.error != null) {
        callbackData(urlsParams.error);
        return;
      } 
      // urls is a non-null JSONArray here. current and showMenu may still be null.
      handleParsed(urlsParams, info);
    } 
  }

  public abstract void handleParsed(UrlsParams params, ApiInvokeInfo info);

  public final class UrlsParams {
    private ApiCallbackData error;

    public final String current;

    /**
     * A Boolean that is null when the argument is absent or of another type, so unboxing it
     * without a null check throws.
     */
    public final Boolean showMenu;

    public final JSONArray urls;

    public UrlsParams(ApiInvokeInfo info) {
      String apiName = info.getApiName();
      // current is optional, so any non-String value becomes null and records no error.
      Object param = info.getParam("current", String.class);
      if (param instanceof String) {
        this.current = (String)param;
      } else {
        this.current = null;
      } 
      // urls is the only argument whose absence or wrong type sets an error.
      param = info.getParam("urls", JSONArray.class);
      if (param instanceof JSONArray) {
        this.urls = (JSONArray)param;
      } else {
        this.urls = null;
        if (param == null) {
          this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "urls");
        } else {
          this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "urls", "JSONArray");
        } 
      } 
      // The argument key is all lower case, "showmenu", even though the field is named showMenu.
      param = info.getParam("showmenu", Boolean.class);
      if (param instanceof Boolean) {
        this.showMenu = (Boolean)param;
      } else {
        this.showMenu = null;
      } 
    }
  }
}
