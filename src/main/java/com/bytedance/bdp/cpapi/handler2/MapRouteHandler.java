/*
 * Checks the two required arguments of an asynchronous route call, points as a JSONArray and
 * routeId as a String. It forwards them to a subclass only when both are present with the right
 * types. The final handleApi(ApiInvokeInfo) builds a MapRouteParams and, when an error was
 * recorded, sends that error through callbackData instead.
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

import org.json.JSONArray;

public abstract class MapRouteHandler extends AbsAsyncApiHandler {
  // 热修复补丁重定向
  public static ChangeQuickRedirect changeQuickRedirect;

  public MapRouteHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    if (PatchProxy.proxy(new Object[]{apiInfo}, this, changeQuickRedirect, false, 15691).isSupported) {
      return;
    }
    MapRouteParams params = new MapRouteParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    // Both points and routeId are non-null by the time this overload runs.
    handleApi(params, apiInfo);
  }

  public abstract void handleApi(MapRouteParams params, ApiInvokeInfo apiInfo);

  public final class MapRouteParams {
    private ApiCallbackData error;

    public final JSONArray points;
    public final String routeId;

    public MapRouteParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();

      // The array is stored as getParam returned it; no element or length check is made, so an
      // empty array passes.
      Object pointsObj = apiInfo.getParam("points", JSONArray.class);
      if (pointsObj instanceof JSONArray) {
        this.points = (JSONArray) pointsObj;
      } else {
        if (pointsObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "points");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "points", "JSONArray");
        }
        this.points = null;
      }
      // This check runs after points, so its error, if any, is the one reported: with points
      // missing and routeId a number, the reply is the routeId type error.
      Object routeIdObj = apiInfo.getParam("routeId", String.class);
      if (routeIdObj instanceof String) {
        this.routeId = (String) routeIdObj;
      } else {
        if (routeIdObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "routeId");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "routeId", "String");
        }
        this.routeId = null;
      }
    }
  }
}
