/*
 * Parses and checks the arguments of a map ground-overlay call, then dispatches to the subclass
 * with a typed GroundOverlayParams. mapId, id, src and bounds are required and produce either a
 * required error or a type-mismatch error. visible, zindex and opacity are optional and fall back
 * to null when absent or mistyped. The final handleApi(ApiInvokeInfo) sends any recorded error via
 * callbackData and stops, and otherwise calls the abstract overload. The three callback helpers
 * let subclasses report failures found later, each with its own message and code.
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

abstract public class MapGroundOverlayHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  final public class GroundOverlayParams {
    public final Integer mapId;
    public final String overlayId;
    public final String src;
    public final JSONObject bounds;
    public final Boolean visible;
    public final Double zindex;
    public final Double opacity;
    /**
     * Set by whichever required check fails last, since each failing check overwrites it; with
     * both mapId and bounds missing, the reported error names bounds. The outer handleApi reads it
     * directly, which Java allows for private members of a nested class.
     */
    private ApiCallbackData failure;

    public GroundOverlayParams(ApiInvokeInfo apiInvokeInfo) {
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
        // The request key is "id" but the value is stored as overlayId, so error messages name
        // "id" rather than the field.
        Object overlayIdObj = apiInvokeInfo.getParam("id", String.class);
        if (overlayIdObj instanceof String) {
          this.overlayId = (String) overlayIdObj;
        } else {
          this.overlayId = null;
          if (overlayIdObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "id");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "id", "String");
          }
        }
      }
      {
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
        Object boundsObj = apiInvokeInfo.getParam("bounds", JSONObject.class);
        if (boundsObj instanceof JSONObject) {
          this.bounds = (JSONObject) boundsObj;
        } else {
          this.bounds = null;
          if (boundsObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "bounds");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "bounds", "JSONObject");
          }
        }
      }
      {
        // Optional, so no error is recorded: a missing value and a value of another type both
        // leave visible null, and the subclass must decide what null means.
        Object visibleObj = apiInvokeInfo.getParam("visible", Boolean.class);
        if (visibleObj instanceof Boolean) {
          this.visible = (Boolean) visibleObj;
        } else {
          this.visible = null;
        }
      }
      {
        // zindex and opacity follow the same optional rule: a value counts only if getParam
        // returns a Double, and anything else leaves the field null without an error.
        Object zindexObj = apiInvokeInfo.getParam("zindex", Double.class);
        if (zindexObj instanceof Double) {
          this.zindex = (Double) zindexObj;
        } else {
          this.zindex = null;
        }
      }
      {
        Object opacityObj = apiInvokeInfo.getParam("opacity", Double.class);
        if (opacityObj instanceof Double) {
          this.opacity = (Double) opacityObj;
        } else {
          this.opacity = null;
        }
      }
    }
  }

  public MapGroundOverlayHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
    super(context, apiInfoEntity);
  }

  public final void callbackSrcInvalid() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15730).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "src is invalid", 21100).build());
  }

  public final void callbackNoOverlay() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15731).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "no ground overlay", 21101).build());
  }

  public final void callbackParamsInvalid(String msg) {
    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 15732).isSupported) {
      return;
    }
    // The message is msg followed by " is invalid", so callbackParamsInvalid("bounds") fails with
    // "bounds is invalid" and code 20000.
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("%s is invalid", msg), 20000).build());
  }

  abstract public void handleApi(
      GroundOverlayParams groundOverlayParams,
      ApiInvokeInfo apiInvokeInfo);

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    // A supported patch result ends the call here, and this method sends no callback.
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15733).isSupported) {
      return;
    }
    // All parsing happens in the constructor, so by the next line every required field is either
    // set or failure is non-null.
    GroundOverlayParams groundOverlayParams = new GroundOverlayParams(apiInvokeInfo);
    if (groundOverlayParams.failure != null) {
      callbackData(groundOverlayParams.failure);
      return;
    }
    handleApi(groundOverlayParams, apiInvokeInfo);
  }
}
