/*
 * Validates the single rtcId argument of an asynchronous RTC room call, requiring a String, and
 * hands it to a subclass. The final handleApi(ApiInvokeInfo) builds an RtcRoomIdParams and either
 * sends its recorded error through callbackData or calls the typed overload.
 * callbackRtcRoomIdInvalid gives the subclass a fixed failure reply with code 21100.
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

public abstract class RtcRoomIdHandler extends AbsAsyncApiHandler {
  // 热修复补丁重定向
  public static ChangeQuickRedirect changeQuickRedirect;

  public RtcRoomIdHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  /**
   * rtcRoomId 无效
   */
  public final void callbackRtcRoomIdInvalid() {
    // A supported PatchProxy result returns without sending the failure.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15688).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "rtcRoomId not found", 21100)
        .build());
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInfo) {
    if (PatchProxy.proxy(new Object[]{apiInfo}, this, changeQuickRedirect, false, 15689).isSupported) {
      return;
    }
    RtcRoomIdParams params = new RtcRoomIdParams(apiInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    // rtcId is non-null here; no check is made on its content.
    handleApi(params, apiInfo);
  }

  public abstract void handleApi(RtcRoomIdParams params, ApiInvokeInfo apiInfo);

  public final class RtcRoomIdParams {
    private ApiCallbackData error;

    public final String rtcId;

    public RtcRoomIdParams(ApiInvokeInfo apiInfo) {
      String apiName = apiInfo.getApiName();

      // A null result gives a required error, and any other non-String gives a type error naming
      // String.
      Object rtcIdObj = apiInfo.getParam("rtcId", String.class);
      if (rtcIdObj instanceof String) {
        this.rtcId = (String) rtcIdObj;
      } else {
        if (rtcIdObj == null) {
          error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "rtcId");
        } else {
          error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "rtcId", "String");
        }
        this.rtcId = null;
      }
    }
  }
}
