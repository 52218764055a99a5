/*
 * Validates the type and value parameters of a synchronous logging API. It returns either a
 * validation failure or whatever the subclass's execute returns. handleApi first lets PatchProxy
 * supply the whole result, then builds a LogParam. type must be one of debug, info, warn or error,
 * and value must be a string.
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

/**
 * @see AbsSyncApiHandler
 */
public abstract class LogApiHandler extends AbsSyncApiHandler {
  /**
   * 热修复入口，补丁生效时由补丁接管方法调用
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public LogApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final ApiCallbackData handleApi(ApiInvokeInfo invokeInfo) {
    // If a patch supports the call, its result object is cast and returned as the callback data,
    // and validation is skipped entirely.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16437);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    LogParam param = new LogParam(invokeInfo);
    if (param.failResult != null) {
      return param.failResult;
    }

    // Reached only when type is one of the four allowed strings and value is a string.
    return execute(param, invokeInfo);
  }

  /**
   * The returned data is the API's answer to the caller, since handleApi passes it back unchanged.
   */
  public abstract ApiCallbackData execute(LogParam param, ApiInvokeInfo invokeInfo);

  /**
   * 获取 type value 参数 必传 必传  string string
   * <p>
   * log 类型，debug info warn error 其中一种类型
   */
  public final class LogParam {
    /**
     * log 类型，debug info warn error 其中一种类型
     */
    public final String type;
    public final String value;

    private ApiCallbackData failResult;

    public LogParam(ApiInvokeInfo params) {
      String apiName = params.getApiName();
      String type = null;
      String value = null;

      Object typeTempObj = params.getParam("type", String.class);
      if (typeTempObj instanceof String) {
        type = (String) typeTempObj;
      } else if (typeTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "type");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "type", "String");
      }

      this.type = type;
      // Checked only when type is a string; the comparison is case-sensitive, so "Info" or
      // "verbose" both fail as invalid.
      if (this.type != null && (!(this.type.equals("debug") || this.type.equals("info") || this.type.equals("warn") || this.type.equals("error")))) {
        failResult = AbsApiHandler.Companion.buildParamInvalid(apiName, "type");
      }

      // value is read even when type already failed, and a failure here overwrites the earlier
      // one, so a bad type together with a missing value reports that value is required.
      Object valueTempObj = params.getParam("value", String.class);
      if (valueTempObj instanceof String) {
        value = (String) valueTempObj;
      } else if (valueTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "value");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "value", "String");
      }

      // value may be an empty string, because unlike type it has no content check.
      this.value = value;
    }
  }
}
