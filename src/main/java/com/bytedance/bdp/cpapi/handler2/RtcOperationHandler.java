/*
 * Validates an asynchronous RTC operation call whose type must be one of five operation names, and
 * offers fixed failure callbacks for a subclass to use. The final handleApi(ApiInvokeInfo) builds
 * an RtcOperationParams. A recorded error is sent through callbackData and ends the call;
 * otherwise the overload taking RtcOperationParams runs with type known to be valid. Each of the
 * four callback helpers sends one failure built from the API name, a message and a numeric code,
 * and does nothing else.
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

public abstract class RtcOperationHandler extends AbsAsyncApiHandler {
  // 热修复补丁重定向
  public static ChangeQuickRedirect changeQuickRedirect;

  public RtcOperationHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  /**
   * type 无效
   */
  public final void callbackTypeinvalid() {
    // As in each method here, a supported PatchProxy result returns before any callback is sent.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15678).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "type invalid", 21100).build());
  }

  /**
   * token 无效
   */
  public final void callbackJoinroominvalidtoken() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15680).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "invalid token", 21101).build());
  }

  /**
   * 加入房间出错
   */
  public final void callbackJoinroomerror() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15679).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "", 21102).build());
  }

  /**
   * 参数错误
   */
  public final void callbackParamsinvalid() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15681).isSupported) {
      return;
    }
    // This helper uses code 20000, unlike the 2110x codes of the other three helpers.
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "params invalid", 20000).build()
        );
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    if (PatchProxy.proxy(new Object[]{apiInfo}, this, changeQuickRedirect, false, 15682).isSupported) {
      return;
    }
    RtcOperationParams params = new RtcOperationParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    // type is non-null and one of the five allowed names here; params may be null.
    handleApi(params, apiInfo);
  }

  public abstract void handleApi(RtcOperationParams params, ApiInvokeInfo apiInfo);

  public final class RtcOperationParams {
    private ApiCallbackData error;

    public final String type;
    public final JSONObject params;

    public RtcOperationParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();

      Object typeObj = apiInfo.getParam("type", String.class);
      if (typeObj instanceof String) {
        this.type = (String) typeObj;
      } else {
        if (typeObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "type");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "type", "String");
        }
        this.type = null;
      }
      // type 只允许以下取值
      boolean isValidType = false;
      // This runs only when type was a String, so a missing type keeps its required error. The
      // equals calls are exact and case-sensitive, so "JoinRtcRoom" fails and replaces error with
      // a param-invalid one.
      if (this.type != null) {
        isValidType =
            this.type.equals("joinRtcRoom") || this.type.equals("exitRtcRoom") || this.type
                .equals("changeVideoCapture") || this.type.equals("changeAudioCapture") || this.type
                .equals("switchCamera");
        if (!isValidType) {
          error = AbsApiHandler.Companion.buildParamInvalid(apiName, "type");
        }
      }
      // Optional and read last, so it never changes error; a value that is not a JSONObject
      // becomes null.
      Object paramsObj = apiInfo.getParam("params", JSONObject.class);
      if (paramsObj instanceof JSONObject) {
        this.params = (JSONObject) paramsObj;
      } else {
        this.params = null;
      }
    }
  }
}
