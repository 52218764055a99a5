/*
 * Builds an RtcRoomModel from the whole JSON parameter object of an RTC room call and passes it,
 * wrapped in RtcRoomParams, to the subclass's handleApi. Unlike the per-key parsers in this
 * package, no field-level check runs here, because the builder consumes the full JSON.
 * callbackRtcIdinvalid gives subclasses a fixed "rtcId not found" failure with code 21100.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.component.nativeview.rtc.model.RtcRoomModel;
import com.tt.miniapp.component.nativeview.rtc.model.RtcRoomModelBuilder;

abstract public class RtcRoomHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  final public class RtcRoomParams {
    public RtcRoomModel rtcRoom;
    private ApiCallbackData failure;

    public RtcRoomParams(ApiInvokeInfo apiInvokeInfo) {
      apiInvokeInfo.getApiName();
      // If building throws, the exception goes to the outer handler's handleInnerException and
      // rtcRoom stays null; the constructor itself does not rethrow.
      try {
        rtcRoom = new RtcRoomModelBuilder(apiInvokeInfo.getJsonParams().toJson()).data();
      } catch (Exception e) {
        RtcRoomHandler.this.handleInnerException(e);
      }
    }
  }

  public RtcRoomHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
    super(context, apiInfoEntity);
  }

  public final void callbackRtcIdinvalid() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15737).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "rtcId not found", 21100).build());
  }

  abstract public void handleApi(
      RtcRoomParams rtcRoomParams,
      ApiInvokeInfo apiInvokeInfo);

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15738).isSupported) {
      // Returns early without sending anything when the patch proxy reports isSupported.
      return;
    }
    RtcRoomParams rtcRoomParams = new RtcRoomParams(apiInvokeInfo);
    if (rtcRoomParams.failure != null) {
      callbackData(rtcRoomParams.failure);
      return;
    }
    handleApi(rtcRoomParams, apiInvokeInfo);
  }
}
