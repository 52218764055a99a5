/*
 * Validates a synchronous timeline-event call and returns its result directly instead of through a
 * callback. EventParams requires event and type as strings, and then restricts type to "begin",
 * "end" or "point". The final handleApi(ApiInvokeInfo) returns the recorded failure as the call's
 * result, or otherwise whatever the subclass's two-argument handleApi returns.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

abstract public class TimelineEventHandler extends AbsSyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  final public class EventParams {
    public final String event;
    public final String type;
    /**
     * The last write wins: each failed check replaces it, so the allowed-value check on type can
     * replace an earlier missing-event error.
     */
    private ApiCallbackData failure;

    public EventParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      {
        Object eventObj = apiInvokeInfo.getParam("event", String.class);
        if (eventObj instanceof String) {
          this.event = (String) eventObj;
        } else {
          this.event = null;
          if (eventObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "event");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "event", "String");
          }
        }
      }
      {
        Object typeObj = apiInvokeInfo.getParam("type", String.class);
        if (typeObj instanceof String) {
          this.type = (String) typeObj;
        } else {
          this.type = null;
          if (typeObj == null) {
              failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "type");
          } else {
              failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "type", "String");
          }
        }
      }
      // Runs only when type was read as a string, because a null type already has its required or
      // type error. For example, type "start" yields buildParamInvalid for "type", while "end"
      // passes. The comparison is case-sensitive, so "Begin" is rejected.
      if (type != null
          && !(type.equals("begin")
          || type.equals("end")
          || type.equals("point"))) {
        failure = AbsApiHandler.Companion.buildParamInvalid(apiName, "type");
      }
    }
  }

  public TimelineEventHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
    super(context, apiInfoEntity);
  }

  abstract public ApiCallbackData handleApi(
      EventParams eventParams,
      ApiInvokeInfo apiInvokeInfo);

  final @Override
  public ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
    // When the patch proxy reports isSupported, its result object is cast and returned in place of
    // this method's own work.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15727);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    EventParams eventParams = new EventParams(apiInvokeInfo);
    if (eventParams.failure != null) {
      return eventParams.failure;
    }
    return handleApi(eventParams, apiInvokeInfo);
  }
}
