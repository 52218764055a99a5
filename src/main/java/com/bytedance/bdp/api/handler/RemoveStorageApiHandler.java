/*
 * Validates the required key parameter of a storage-removal API built on AbsTwinApiHandler and
 * passes it to the subclass's execute, whose ApiCallbackData is returned directly. A missing or
 * non-string key returns a failure without calling execute. buildRemoveFailure lets
 * implementations create a failure that names the key, with code 21101.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @see AbsTwinApiHandler
 */
public abstract class RemoveStorageApiHandler extends AbsTwinApiHandler {
  /**
   * 热修复入口，补丁生效时由补丁接管方法调用
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public RemoveStorageApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final ApiCallbackData handleApi(ApiInvokeInfo invokeInfo) {
    // A patch that supports this call supplies the returned data itself, skipping key validation
    // and execute.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16426);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    KeyParam param = new KeyParam(invokeInfo);
    if (param.failResult != null) {
      return param.failResult;
    }

    return execute(param, invokeInfo);
  }

  /**
   * Receives a key that is a non-null String; its result is returned as is by handleApi.
   */
  public abstract ApiCallbackData execute(KeyParam param, ApiInvokeInfo invokeInfo);

  /**
   * 获取 key 参数 必传  string
   */
  public final class KeyParam {
    public final String key;

    private ApiCallbackData failResult;

    public KeyParam(ApiInvokeInfo params) {
      String apiName = params.getApiName();
      String key = null;

      // An empty string is accepted as a key, since no content check follows the type check.
      Object keyTempObj = params.getParam("key", String.class);
      if (keyTempObj instanceof String) {
        key = (String) keyTempObj;
      } else if (keyTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "key");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "key", "String");
      }

      this.key = key;
    }
  }

  public final ApiCallbackData buildRemoveFailure(String key) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 16427);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    // For example, key "token" gives the message "remove storage fail,key == token"; a null key is
    // formatted by String.format as "null".
    return ApiCallbackData.Builder.createFail(getApiName(),
        String.format("remove storage fail,key == %s", key),
        21101).build();
  }
}
