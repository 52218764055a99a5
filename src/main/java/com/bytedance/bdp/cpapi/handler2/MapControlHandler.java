/*
 * Checks the arguments of an asynchronous map-control call and hands them, typed, to a subclass.
 * The final handleApi(ApiInvokeInfo) builds a MapControlParams. If it recorded an error, that
 * error is the call's only callback; otherwise the overload taking MapControlParams runs. Only
 * mapId (Integer) and id (String) are required. src, bounds, visible, zindex and opacity are
 * optional and become null when absent or of another type.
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

import org.json.JSONObject;

public abstract class MapControlHandler extends AbsAsyncApiHandler {
  // 热修复补丁重定向
  public static ChangeQuickRedirect changeQuickRedirect;

  public MapControlHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    // A supported PatchProxy result ends the method with no callback from this code.
    if (PatchProxy.proxy(new Object[]{apiInfo}, this, changeQuickRedirect, false, 15684).isSupported) {
      return;
    }
    MapControlParams params = new MapControlParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    // Here mapId and id are non-null; every optional field may still be null.
    handleApi(params, apiInfo);
  }

  public abstract void handleApi(MapControlParams params, ApiInvokeInfo apiInfo);

  public final class MapControlParams {
    private ApiCallbackData error;

    public final Integer mapId;
    public final String id;
    public final String src;
    public final JSONObject bounds;
    public final Boolean visible;
    public final Double zindex;
    public final Double opacity;

    public MapControlParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();

      Object mapIdObj = apiInfo.getParam("mapId", Integer.class);
      if (mapIdObj instanceof Integer) {
        this.mapId = (Integer) mapIdObj;
      } else {
        if (mapIdObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mapId");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mapId", "Integer");
        }
        this.mapId = null;
      }
      // A failure here replaces any error from mapId, so a call missing both reports id as
      // required.
      Object idObj = apiInfo.getParam("id", String.class);
      if (idObj instanceof String) {
        this.id = (String) idObj;
      } else {
        if (idObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "id");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "id", "String");
        }
        this.id = null;
      }
      // Optional: a value of the wrong type is dropped to null rather than reported, so a null src
      // does not show whether the argument was missing or of another type.
      Object srcObj = apiInfo.getParam("src", String.class);
      if (srcObj instanceof String) {
        this.src = (String) srcObj;
      } else {
        this.src = null;
      }
      Object boundsObj = apiInfo.getParam("bounds", JSONObject.class);
      if (boundsObj instanceof JSONObject) {
        this.bounds = (JSONObject) boundsObj;
      } else {
        this.bounds = null;
      }
      Object visibleObj = apiInfo.getParam("visible", Boolean.class);
      if (visibleObj instanceof Boolean) {
        this.visible = (Boolean) visibleObj;
      } else {
        this.visible = null;
      }
      // zindex and opacity are kept only when getParam yields a Double; any other result leaves
      // them null with no error.
      Object zindexObj = apiInfo.getParam("zindex", Double.class);
      if (zindexObj instanceof Double) {
        this.zindex = (Double) zindexObj;
      } else {
        this.zindex = null;
      }
      Object opacityObj = apiInfo.getParam("opacity", Double.class);
      if (opacityObj instanceof Double) {
        this.opacity = (Double) opacityObj;
      } else {
        this.opacity = null;
      }
    }
  }
}
