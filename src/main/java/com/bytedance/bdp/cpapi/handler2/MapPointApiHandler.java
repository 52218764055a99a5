/*
 * Base for async API handlers that take a map id and a screen point. handleApi reads mapId, x and
 * y through MapPointParams. When any of them is missing or is not an Integer, it answers with the
 * failure and stops; otherwise it hands the parsed values to the subclass's handleApi.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

/**
 * Base for the map APIs on a screen point: mapId, x and y are required integers.
 */
public abstract class MapPointApiHandler extends AbsAsyncApiHandler {
  public MapPointApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    MapPointParams params = new MapPointParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }
    handleApi(params, apiInfo);
  }

  /** Reached only with mapId, x and y all non-null. */
  public abstract void handleApi(MapPointParams params, ApiInvokeInfo apiInfo);

  public final class MapPointParams {
    private ApiCallbackData error;

    public final Integer mapId;
    public final Integer x;
    public final Integer y;

    /** Later failures overwrite earlier ones. */
    public MapPointParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();
      // Read in this order, so with mapId missing and x given as a string, the reported failure is
      // x's type error.
      this.mapId = requiredInt(apiInfo, apiName, "mapId");
      this.x = requiredInt(apiInfo, apiName, "x");
      this.y = requiredInt(apiInfo, apiName, "y");
    }

    private Integer requiredInt(ApiInvokeInfo apiInfo, String apiName, String key) {
      // Null means the key is absent and fails as required; any other type fails as an Integer
      // type error, and the field is left null.
      Object value = apiInfo.getParam(key, Integer.class);
      if (value instanceof Integer) {
        return (Integer) value;
      }
      error = value == null ? AbsApiHandler.Companion.buildParamsIsRequired(apiName, key)
          : AbsApiHandler.Companion.buildParamTypeInvalid(apiName, key, "Integer");
      return null;
    }
  }
}
