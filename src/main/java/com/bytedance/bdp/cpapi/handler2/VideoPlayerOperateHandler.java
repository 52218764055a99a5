/*
 * Validates a video-player operation call before a subclass performs it. The final
 * handleApi(ApiInvokeInfo) builds a VideoPlayerOperateParams, which requires webViewId,
 * videoPlayerId and a type from a fixed set of six operations. It reads direction and data as
 * optional. Any recorded error is sent through callbackData and stops the call; otherwise the
 * overload taking VideoPlayerOperateParams runs.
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

public abstract class VideoPlayerOperateHandler extends AbsAsyncApiHandler {
  // 热修复补丁重定向
  public static ChangeQuickRedirect changeQuickRedirect;

  public VideoPlayerOperateHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    if (PatchProxy.proxy(new Object[]{apiInfo}, this, changeQuickRedirect, false, 15683).isSupported) {
      return;
    }
    VideoPlayerOperateParams params = new VideoPlayerOperateParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    // Here webViewId, videoPlayerId and type are non-null and type is allowed; direction and data
    // may be null.
    handleApi(params, apiInfo);
  }

  public abstract void handleApi(VideoPlayerOperateParams params, ApiInvokeInfo apiInfo);

  public final class VideoPlayerOperateParams {
    private ApiCallbackData error;

    public final Integer webViewId;
    public final String videoPlayerId;
    public final String type;
    public final Integer direction;
    /**
     * Holds whatever non-null value getParam returned for data, of any type, for the subclass to
     * inspect.
     */
    public final Object data;

    public VideoPlayerOperateParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();

      // Checks run in field order and each failure overwrites error, so only the last one is
      // reported.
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
      // This is skipped when type is null, so its required error survives. A string like "resume"
      // sets a param-invalid error that replaces any earlier webViewId or videoPlayerId error,
      // since this check runs after them.
      if (this.type != null) {
        isValidType =
            this.type.equals("play") || this.type.equals("pause") || this.type.equals("seek")
                || this.type.equals("stop") || this.type.equals("requestFullScreen") || this.type
                .equals("exitFullScreen");
        if (!isValidType) {
          error = AbsApiHandler.Companion.buildParamInvalid(apiName, "type");
        }
      }
      // direction is optional and has no range check; a non-Integer value becomes null without an
      // error.
      Object directionObj = apiInfo.getParam("direction", Integer.class);
      if (directionObj instanceof Integer) {
        this.direction = (Integer) directionObj;
      } else {
        this.direction = null;
      }
      Object dataObj = apiInfo.getParam("data", Object.class);
      // Any non-null value passes this instanceof test, so data is null only when getParam returns
      // null.
      if (dataObj instanceof Object) {
        this.data = dataObj;
      } else {
        this.data = null;
      }
    }
  }
}
