/*
 * Parses the appList and extraData arguments of an open-app-list call and passes them to a
 * subclass. handleApi builds an AppListParams, replies with its error if one was recorded, and
 * otherwise calls handleParsed. Parsing checks only that appList is a JSONArray. Empty lists and
 * bad entries are left to the subclass, which reports them through failEmptyAppList or
 * failNoValidAppId.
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
import org.json.JSONObject;

public abstract class OpenAppListHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect patchRedirect;

  public OpenAppListHandler(IApiRuntime runtime, ApiInfoEntity entity) {
    super(runtime, entity);
  }

  /**
   * An empty appList passes parsing, so this failure has to be raised by the subclass. It uses
   * code 20000.
   */
  public final void failEmptyAppList() {
    if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16387).isSupported)
      callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Empty app list", 20000).build()); 
  }

  /**
   * Replies "No valid appid" with code 21100 when the subclass finds no usable entry in the list.
   */
  public final void failNoValidAppId() {
    if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16386).isSupported)
      callbackData(ApiCallbackData.Builder.createFail(getApiName(), "No valid appid", 21100).build()); 
  }

  @Override
  public final void handleApi(ApiInvokeInfo info) {
    // A hotfix patch may take over this call.
    if (!PatchProxy.proxy(new Object[] { info }, this, patchRedirect, false, 16388).isSupported) {
      AppListParams appListParams = new AppListParams(info);
      if (appListParams.error != null) {
        callbackData(appListParams.error);
        return;
      } 
      // appList is non-null here, but extraData may still be null.
      handleParsed(appListParams, info);
    } 
  }

  public abstract void handleParsed(AppListParams params, ApiInvokeInfo info);

  public final class AppListParams {
    /**
     * Only the appList check can set this field.
     */
    private ApiCallbackData error;

    public final JSONArray appList;

    public final JSONObject extraData;

    public AppListParams(ApiInvokeInfo info) {
      String apiName = info.getApiName();
      // A null result gives a "required" error, and a value of another type gives a type error
      // naming JSONArray.
      Object param = info.getParam("appList", JSONArray.class);
      if (param instanceof JSONArray) {
        this.appList = (JSONArray)param;
      } else {
        this.appList = null;
        if (param == null) {
          this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "appList");
        } else {
          this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "appList", "JSONArray");
        } 
      } 
      // extraData is optional, so a missing or non-JSONObject value quietly becomes null and never
      // overrides the appList error.
      Object extraParam = info.getParam("extraData", JSONObject.class);
      if (extraParam instanceof JSONObject) {
        this.extraData = (JSONObject)extraParam;
      } else {
        this.extraData = null;
      } 
    }
  }
}
