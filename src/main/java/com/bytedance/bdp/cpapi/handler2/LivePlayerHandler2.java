/*
 * Validates the two required integer ids of a live-player call before any subclass logic runs,
 * then hands the typed values on. The final handleApi(ApiInvokeInfo) builds a LivePlayerParams
 * from the invocation. If either id is absent or not an Integer, the error recorded during parsing
 * is sent through callbackData and the subclass overload is not called for that invocation.
 * Subclasses implement the two-argument handleApi and may call callbackLivePlayerIdInvalid when an
 * id does not resolve.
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

abstract public class LivePlayerHandler2 extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  final public class LivePlayerParams {
    public final Integer webViewId;
    public final Integer livePlayerId;
    /**
     * Holds the error from the last failed check, because each check overwrites it; with both ids
     * missing the caller hears about livePlayerId, not webViewId.
     */
    private ApiCallbackData failure;

    public LivePlayerParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      {
        Object webViewIdObj = apiInvokeInfo.getParam("webViewId", Integer.class);
        // A missing key and a wrongly typed value give different errors: null means the parameter
        // is required, and any other non-Integer means a type mismatch.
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
        Object livePlayerIdObj = apiInvokeInfo.getParam("livePlayerId", Integer.class);
        if (livePlayerIdObj instanceof Integer) {
          this.livePlayerId = (Integer) livePlayerIdObj;
        } else {
          this.livePlayerId = null;
          if (livePlayerIdObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "livePlayerId");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "livePlayerId", "Integer");
          }
        }
      }
    }
  }

  public LivePlayerHandler2(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
    super(context, apiInfoEntity);
  }

  public final void callbackLivePlayerIdInvalid() {
    // When the patch proxy reports isSupported, the method returns at once and sends nothing
    // itself.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15735).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "livePlayerId not found", 21100).build());
  }

  abstract public void handleApi(
      LivePlayerParams livePlayerParams,
      ApiInvokeInfo apiInvokeInfo);

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15736).isSupported) {
      return;
    }
    LivePlayerParams livePlayerParams = new LivePlayerParams(apiInvokeInfo);
    if (livePlayerParams.failure != null) {
      callbackData(livePlayerParams.failure);
      return;
    }
    handleApi(livePlayerParams, apiInvokeInfo);
  }
}
