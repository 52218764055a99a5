/*
 * Reads a required Float "value" parameter for a synchronous API and returns either the parsing
 * error or the subclass's result from handleFloatValue. Because handleApi is final and returns
 * early on error, handleFloatValue only receives params whose value is non-null.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

public abstract class AbsSyncFloatValueHandler extends AbsSyncApiHandler {

  public AbsSyncFloatValueHandler(final IApiRuntime apiRuntime, final ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  @Override
  public final ApiCallbackData handleApi(final ApiInvokeInfo apiInvokeInfo) {
    FloatValueParams params = new FloatValueParams(apiInvokeInfo);
    if (params.error != null) {
      return params.error;
    }
    return handleFloatValue(params, apiInvokeInfo);
  }

  public abstract ApiCallbackData handleFloatValue(FloatValueParams params,
      final ApiInvokeInfo apiInvokeInfo);

  public final class FloatValueParams {
    public final Float value;
    private ApiCallbackData error;

    /**
     * A missing value gives a required error. Any returned object that is not a Float instance
     * gives a type-invalid error naming "Float". In both cases value stays null.
     */
    public FloatValueParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();

      Object paramObj = apiInvokeInfo.getParam("value", Float.class);
      Float floatValue = null;
      if (paramObj instanceof Float) {
        floatValue = (Float) paramObj;
      } else if (paramObj == null) {
        error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "value");
      } else {
        error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "value", "Float");
      }

      this.value = floatValue;
    }
  }
}
