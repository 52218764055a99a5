/*
 * Base for async API handlers that validates mapId and offset before any subclass code runs.
 * handleApi reads both through MapOffsetParams. If either is missing or has the wrong type, it
 * answers with that failure and stops; otherwise it passes the parsed values to the subclass's
 * handleApi. The entries of the offset array are not checked here, and callbackParamsInvalid lets
 * subclasses fail on them.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

import org.json.JSONArray;

/**
 * Base for setting a map's center offset: mapId (integer) and offset ([x, y] as fractions of the
 * map's size) are required.
 */
public abstract class MapOffsetApiHandler extends AbsAsyncApiHandler {
  public MapOffsetApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  /**
   * Final, so subclasses cannot skip the checks.
   */
  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    MapOffsetParams params = new MapOffsetParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }
    handleApi(params, apiInfo);
  }

  /** Fails with code 20000 and the message "<msg> is invalid". */
  public final void callbackParamsInvalid(String msg) {
    // Lets subclasses reject values the base leaves unchecked, like the entries of offset.
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("%s is invalid", msg), 20000).build());
  }

  /** Reached only with mapId and offset non-null. */
  public abstract void handleApi(MapOffsetParams params, ApiInvokeInfo apiInfo);

  /**
   * An inner class, so it is created through a handler instance.
   */
  public final class MapOffsetParams {
    private ApiCallbackData error;

    public final Integer mapId;
    public final JSONArray offset;

    /** Later failures overwrite earlier ones. */
    public MapOffsetParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();
      Object mapIdObj = apiInfo.getParam("mapId", Integer.class);
      // A null result means the key is absent and fails as required; any other non-Integer value
      // fails as a type error.
      if (mapIdObj instanceof Integer) {
        this.mapId = (Integer) mapIdObj;
      } else {
        error = mapIdObj == null ? AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mapId")
            : AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mapId", "Integer");
        this.mapId = null;
      }
      Object offsetObj = apiInfo.getParam("offset", JSONArray.class);
      if (offsetObj instanceof JSONArray) {
        this.offset = (JSONArray) offsetObj;
      } else {
        error = offsetObj == null ? AbsApiHandler.Companion.buildParamsIsRequired(apiName, "offset")
            : AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "offset", "JSONArray");
        this.offset = null;
      }
    }
  }
}
