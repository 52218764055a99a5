/*
 * Validates a video-player binding call that needs an integer webViewId and a string
 * videoPlayerId, then forwards them to a subclass. The final handleApi(ApiInvokeInfo) builds a
 * VideoPlayerBindParams. If any check failed, its error is returned through callbackData and the
 * subclass is not called.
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

public abstract class VideoPlayerBindHandler extends AbsAsyncApiHandler {
  // 热修复补丁重定向
  public static ChangeQuickRedirect changeQuickRedirect;

  public VideoPlayerBindHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    // A supported PatchProxy result returns before the parameters are read.
    if (PatchProxy.proxy(new Object[]{apiInfo}, this, changeQuickRedirect, false, 15690).isSupported) {
      return;
    }
    VideoPlayerBindParams params = new VideoPlayerBindParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    // Both ids are non-null whenever this overload is reached.
    handleApi(params, apiInfo);
  }

  public abstract void handleApi(VideoPlayerBindParams params, ApiInvokeInfo apiInfo);

  public final class VideoPlayerBindParams {
    private ApiCallbackData error;

    /**
     * webViewId is kept only when getParam returns an Integer, and videoPlayerId only when it
     * returns a String; anything else is an error.
     */
    public final Integer webViewId;
    public final String videoPlayerId;

    public VideoPlayerBindParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();

      Object webViewIdObj = apiInfo.getParam("webViewId", Integer.class);
      if (webViewIdObj instanceof Integer) {
        this.webViewId = (Integer) webViewIdObj;
      } else {
        if (webViewIdObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "webViewId");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "webViewId", "Integer");
        }
        this.webViewId = null;
      }
      // This is checked second, so its error overwrites one from webViewId: with both missing, the
      // reply names videoPlayerId as required.
      Object videoPlayerIdObj = apiInfo.getParam("videoPlayerId", String.class);
      if (videoPlayerIdObj instanceof String) {
        this.videoPlayerId = (String) videoPlayerIdObj;
      } else {
        if (videoPlayerIdObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "videoPlayerId");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "videoPlayerId", "String");
        }
        this.videoPlayerId = null;
      }
    }
  }
}
