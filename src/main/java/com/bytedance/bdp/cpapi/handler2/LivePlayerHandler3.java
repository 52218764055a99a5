/*
 * Validates the arguments of an asynchronous call that needs an integer webViewId and an integer
 * livePlayerId, then passes them to a subclass. The final handleApi(ApiInvokeInfo) builds a
 * LivePlayerParams, which reads each argument and records any failure in its error field. A
 * recorded failure is sent back through callbackData and stops the call; otherwise the typed
 * overload runs. callbackLivePlayerIdInvalid lets a subclass send a fixed failure with code 21100.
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

public abstract class LivePlayerHandler3 extends AbsAsyncApiHandler {
  // 热修复补丁重定向
  public static ChangeQuickRedirect changeQuickRedirect;

  public LivePlayerHandler3(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  /**
   * livePlayerId 无效
   */
  public final void callbackLivePlayerIdInvalid() {
    // When PatchProxy reports the call as supported, the method returns at once and sends no
    // callback of its own.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15686).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "livePlayerId not found", 21100)
        .build());
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    if (PatchProxy.proxy(new Object[]{apiInfo}, this, changeQuickRedirect, false, 15687).isSupported) {
      return;
    }
    LivePlayerParams params = new LivePlayerParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    // This is reached only when error is null, so both ids in params are non-null here.
    handleApi(params, apiInfo);
  }

  public abstract void handleApi(LivePlayerParams params, ApiInvokeInfo apiInfo);

  public final class LivePlayerParams {
    private ApiCallbackData error;

    public final Integer webViewId;
    public final Integer livePlayerId;

    public LivePlayerParams(ApiInvokeInfo apiInfo) {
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
      // Each failed check overwrites error, so the last failure wins: with both ids missing, the
      // reply names livePlayerId as required, not webViewId.
      Object livePlayerIdObj = apiInfo.getParam("livePlayerId", Integer.class);
      if (livePlayerIdObj instanceof Integer) {
        this.livePlayerId = (Integer) livePlayerIdObj;
      } else {
        if (livePlayerIdObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "livePlayerId");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "livePlayerId", "Integer");
        }
        this.livePlayerId = null;
      }
    }
  }
}
