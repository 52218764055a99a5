/*
 * Validates the key, data and dataType parameters of a synchronous storage-write call and hands
 * valid ones to a subclass, which returns its result directly. handleApi builds StorageParams and
 * returns its error if any check failed, so handleStorageParams runs only when all three
 * parameters are usable. The three build helpers only create fail results with codes 21101 to
 * 21103 for the subclass to return; unlike callback-style handlers they send nothing themselves.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

/**
 * setStorage handler
 */
public abstract class AbsStorageSetHandler extends AbsTwinApiHandler {

  public final ApiCallbackData buildExceedItemLengthFail() {
    return ApiCallbackData.Builder.createFail(getApiName(), "exceed storage item max length",
        21101).build();
  }

  /**
   * maxSize is inserted as given before "Mb", for example "10" yields "exceed storage max size
   * 10Mb".
   */
  public final ApiCallbackData buildExceedMaxSizeFail(String maxSize) {
    return ApiCallbackData.Builder.createFail(getApiName(), String.format(
        "exceed storage max size %sMb", maxSize), 21102).build();
  }

  public final ApiCallbackData buildSetStorageFail() {
    return ApiCallbackData.Builder.createFail(getApiName(), "set storage fail", 21103).build();
  }

  public AbsStorageSetHandler(final IApiRuntime apiRuntime, final ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  @Override
  public final ApiCallbackData handleApi(final ApiInvokeInfo apiInvokeInfo) {
    StorageParams params = new StorageParams(apiInvokeInfo);
    if (params.error != null) {
      return params.error;
    }

    return handleStorageParams(params, apiInvokeInfo);
  }

  public abstract ApiCallbackData handleStorageParams(final StorageParams params,
      final ApiInvokeInfo apiInvokeInfo);

  public final class StorageParams {
    private ApiCallbackData error;

    public final String key;
    public final String data;
    public final String dataType;

    /**
     * Checks run in the order key, data, dataType, and each failing check overwrites error. Only
     * the last failure is reported: with key and dataType both missing, the dataType-required
     * error is returned. Fields of valid parameters are still filled even when error is set.
     */
    public StorageParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();

      Object paramKey = apiInvokeInfo.getParam("key", String.class);
      String keyValue = null;
      if (paramKey instanceof String) {
        keyValue = (String) paramKey;
      } else if (paramKey == null) {
        error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "key");
      } else {
        error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "key", "String");
      }
      key = keyValue;

      // An empty key is rejected as invalid, although key still holds ""; an empty data string
      // passes.
      if (keyValue != null && keyValue.equals("")) {
        error = AbsApiHandler.Companion.buildParamInvalid(apiName, "key");
      }

      // data must already be a String, so any other returned object, such as a number, gives a
      // type-invalid error.
      Object paramData = apiInvokeInfo.getParam("data", String.class);
      String dataValue = null;
      if (paramData instanceof String) {
        dataValue = (String) paramData;
      } else if (paramData == null) {
        error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "data");
      } else {
        error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "data", "String");
      }
      data = dataValue;

      Object paramDataType = apiInvokeInfo.getParam("dataType", String.class);
      String dataTypeString = null;
      if (paramDataType instanceof String) {
        dataTypeString = (String) paramDataType;
      } else if (paramDataType == null) {
        error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "dataType");
      } else {
        error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "dataType", "String");
      }
      dataType = dataTypeString;
    }
  }
}
