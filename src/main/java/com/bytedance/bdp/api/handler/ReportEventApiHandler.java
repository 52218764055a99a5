/*
 * Validates the event, value and type parameters of a synchronous event-report API and returns the
 * subclass's result when all of them pass. event must be a non-empty string and value a
 * JSONObject. type must be an Integer of 0, 1 or 2, and defaults to 0. The last failing check
 * decides which failure handleApi returns.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * @see AbsSyncApiHandler
 */
public abstract class ReportEventApiHandler extends AbsSyncApiHandler {
  /**
   * 热修复入口，补丁生效时由补丁接管方法调用
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public ReportEventApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final ApiCallbackData handleApi(ApiInvokeInfo invokeInfo) {
    // A supporting patch returns its own result as the API's answer, skipping validation and
    // execute.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16436);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    EventParam param = new EventParam(invokeInfo);
    if (param.failResult != null) {
      return param.failResult;
    }

    return execute(param, invokeInfo);
  }

  /**
   * Receives a non-empty event, a non-null JSONObject value and a type of 0, 1 or 2.
   */
  public abstract ApiCallbackData execute(EventParam param, ApiInvokeInfo invokeInfo);

  /**
   * 获取 event value type 参数 必传 必传 非必传  string JSONObject Integer
   * <p>
   * type 取值 0、1、2，默认为0
   */
  public final class EventParam {
    public final String event;
    public final JSONObject value;
    /**
     * 取值 0、1、2，默认为0
     */
    public final Integer type;

    private ApiCallbackData failResult;

    public EventParam(ApiInvokeInfo params) {
      String apiName = params.getApiName();
      String event = null;
      JSONObject value = null;
      Integer type = null;

      Object eventTempObj = params.getParam("event", String.class);
      if (eventTempObj instanceof String) {
        event = (String) eventTempObj;
      } else if (eventTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "event");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "event", "String");
      }

      this.event = event;
      // An empty event name passes the type check and is rejected here as an invalid parameter.
      if (this.event != null && this.event.equals("")) {
        failResult = AbsApiHandler.Companion.buildParamInvalid(apiName, "event");
      }

      // value is requested as JSONObject; any non-null result of another type becomes a
      // type-invalid failure naming JSONObject, replacing an earlier event failure.
      Object valueTempObj = params.getParam("value", JSONObject.class);
      if (valueTempObj instanceof JSONObject) {
        value = (JSONObject) valueTempObj;
      } else if (valueTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "value");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "value", "JSONObject");
      }

      this.value = value;

      // Unlike event and value, an absent or non-Integer type does not fail and falls back to 0,
      // e.g. a call with no type ends up with type 0.
      Object typeTempObj = params.getParam("type", Integer.class);
      if (typeTempObj instanceof Integer) {
        type = (Integer) typeTempObj;
      } else {
        type = 0;
      }

      this.type = type;
      // After the default, type is never null here, so only out-of-range integers fail; e.g. 3 or
      // -1 gives a param-invalid failure for type, overriding any earlier failure.
      if (this.type != null && (!(this.type.equals(0) || this.type.equals(1) || this.type.equals(2)))) {
        failResult = AbsApiHandler.Companion.buildParamInvalid(apiName, "type");
      }
    }
  }
}
