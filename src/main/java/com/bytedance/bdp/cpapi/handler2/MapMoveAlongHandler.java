/*
 * Turns a map marker move-along call into a typed MoveAlongParams and forwards it to the subclass
 * only when all required arguments are present and correctly typed. mapId, destination and
 * animationCallbackId are required. markerId, autoRotate, rotate and moveWithRotate become null
 * when absent or mistyped, and duration defaults to 1000. The final handleApi(ApiInvokeInfo)
 * reports a parsing error through callbackData and returns; otherwise it calls the abstract
 * two-argument overload. That overload's implementation can use callbackParamsInvalid to reject
 * values that passed these type checks.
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

abstract public class MapMoveAlongHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  final public class MoveAlongParams {
    public final Integer mapId;
    public final Integer markerId;
    public final JSONObject destination;
    public final Boolean autoRotate;
    public final Float rotate;
    public final Boolean moveWithRotate;
    public final Integer duration;
    public final Double animationCallbackId;
    /**
     * Records only the last failing required check, because each failure overwrites the previous
     * one. For example, with mapId missing and animationCallbackId returned as a non-Double, the
     * error sent is the type mismatch for animationCallbackId.
     */
    private ApiCallbackData failure;

    public MoveAlongParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      {
        Object mapIdObj = apiInvokeInfo.getParam("mapId", Integer.class);
        if (mapIdObj instanceof Integer) {
          this.mapId = (Integer) mapIdObj;
        } else {
          this.mapId = null;
          if (mapIdObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mapId");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mapId", "Integer");
          }
        }
      }
      {
        // markerId is optional here: an absent or non-Integer value becomes null without recording
        // any failure.
        Object markerIdObj = apiInvokeInfo.getParam("markerId", Integer.class);
        if (markerIdObj instanceof Integer) {
          this.markerId = (Integer) markerIdObj;
        } else {
          this.markerId = null;
        }
      }
      {
        Object destinationObj = apiInvokeInfo.getParam("destination", JSONObject.class);
        if (destinationObj instanceof JSONObject) {
          this.destination = (JSONObject) destinationObj;
        } else {
          this.destination = null;
          if (destinationObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "destination");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "destination", "JSONObject");
          }
        }
      }
      {
        Object autoRotateObj = apiInvokeInfo.getParam("autoRotate", Boolean.class);
        if (autoRotateObj instanceof Boolean) {
          this.autoRotate = (Boolean) autoRotateObj;
        } else {
          this.autoRotate = null;
        }
      }
      {
        // rotate is accepted only as a Float; any other returned type, including Double, leaves it
        // null.
        Object rotateObj = apiInvokeInfo.getParam("rotate", Float.class);
        if (rotateObj instanceof Float) {
          this.rotate = (Float) rotateObj;
        } else {
          this.rotate = null;
        }
      }
      {
        Object moveWithRotateObj = apiInvokeInfo.getParam("moveWithRotate", Boolean.class);
        if (moveWithRotateObj instanceof Boolean) {
          this.moveWithRotate = (Boolean) moveWithRotateObj;
        } else {
          this.moveWithRotate = null;
        }
      }
      {
        Object durationObj = apiInvokeInfo.getParam("duration", Integer.class);
        if (durationObj instanceof Integer) {
          this.duration = (Integer) durationObj;
        } else {
          // This fallback applies whenever getParam does not return an Integer, whether the key is
          // missing or holds another type, and no error is recorded.
          this.duration = 1000;
        }
      }
      {
        Object animationCallbackIdObj = apiInvokeInfo.getParam("animationCallbackId", Double.class);
        if (animationCallbackIdObj instanceof Double) {
          this.animationCallbackId = (Double) animationCallbackIdObj;
        } else {
          this.animationCallbackId = null;
          if (animationCallbackIdObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "animationCallbackId");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "animationCallbackId", "Double");
          }
        }
      }
    }
  }

  public MapMoveAlongHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
    super(context, apiInfoEntity);
  }

  public final void callbackParamsInvalid(String msg) {
    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 15728).isSupported) {
      return;
    }
    // The message is msg followed by " is invalid", so msg "duration" yields "duration is invalid"
    // with code 20000.
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("%s is invalid", msg), 20000).build());
  }

  abstract public void handleApi(
      MoveAlongParams moveAlongParams,
      ApiInvokeInfo apiInvokeInfo);

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    // Returns early, sending nothing, when the patch proxy reports the call as supported.
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15729).isSupported) {
      return;
    }
    MoveAlongParams moveAlongParams = new MoveAlongParams(apiInvokeInfo);
    // A non-null failure means at least one required argument was missing or mistyped, and the
    // subclass does not see such a call.
    if (moveAlongParams.failure != null) {
      callbackData(moveAlongParams.failure);
      return;
    }
    handleApi(moveAlongParams, apiInvokeInfo);
  }
}
