/*
 * Checks the two identifiers of a video-player call, webViewId as an Integer and videoPlayerId as
 * a String, and forwards them as VideoPlayerParams to the subclass's handleApi. A missing or
 * mistyped id stops the call: the final handleApi(ApiInvokeInfo) sends the recorded failure
 * through callbackData and returns without reaching the subclass.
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

abstract public class VideoPlayerHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  final public class VideoPlayerParams {
    public final Integer webViewId;
    public final String videoPlayerId;
    /**
     * Holds the error from the last failing check; with both ids missing it names videoPlayerId,
     * because that check runs second and overwrites the first.
     */
    private ApiCallbackData failure;

    public VideoPlayerParams(ApiInvokeInfo apiInvokeInfo) {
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
        // The id must arrive as a String; anything else getParam returns, such as a number, is
        // reported as a type mismatch rather than converted here.
        Object videoPlayerIdObj = apiInvokeInfo.getParam("videoPlayerId", String.class);
        if (videoPlayerIdObj instanceof String) {
          this.videoPlayerId = (String) videoPlayerIdObj;
        } else {
          this.videoPlayerId = null;
          if (videoPlayerIdObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "videoPlayerId");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "videoPlayerId", "String");
          }
        }
      }
    }
  }

  public VideoPlayerHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
    super(context, apiInfoEntity);
  }

  abstract public void handleApi(
      VideoPlayerParams videoPlayerParams,
      ApiInvokeInfo apiInvokeInfo);

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    // A supported patch result ends the call here, and this method sends no callback.
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15739).isSupported) {
      return;
    }
    // Parsing is done in the constructor, so failure is fully decided by the next line.
    VideoPlayerParams videoPlayerParams = new VideoPlayerParams(apiInvokeInfo);
    if (videoPlayerParams.failure != null) {
      callbackData(videoPlayerParams.failure);
      return;
    }
    handleApi(videoPlayerParams, apiInvokeInfo);
  }
}
