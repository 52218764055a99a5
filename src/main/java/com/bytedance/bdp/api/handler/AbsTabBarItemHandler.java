/*
 * Validates the required index and text parameters of an asynchronous tab bar item call and passes
 * valid calls to handleTabItemParams. A parsing error is sent through callbackData and ends the
 * call. The two fail helpers send their results immediately, with code 21100 for an app without a
 * tab bar and 21101 for an index out of bounds.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

public abstract class AbsTabBarItemHandler extends AbsAsyncApiHandler {

  public AbsTabBarItemHandler(final IApiRuntime apiRuntime, final ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  @Override
  public final void handleApi(final ApiInvokeInfo apiInvokeInfo) {
    TabItemParams params = new TabItemParams(apiInvokeInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    handleTabItemParams(params, apiInvokeInfo);
  }

  public abstract void handleTabItemParams(final TabItemParams params,
      final ApiInvokeInfo apiInvokeInfo);

  /**
   * Despite the build prefix, this sends the fail result through callbackData at once instead of
   * returning it.
   */
  public final void buildNoTabBarFail() {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        "The current app does not contain a tabbar", 21100).build());
  }

  public final void buildTabIndexOutOfBoundsFail() {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        "Tab item index out of bounds", 21101).build());
  }

  public final class TabItemParams {
    private ApiCallbackData error;

    public final Integer index;
    public final String text;

    /**
     * Both fields are required, and index is checked before text. A text error overwrites an index
     * error, so when both fail the text error is reported. index gets no range check here, so a
     * negative value passes.
     */
    public TabItemParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();

      Integer indexValue = null;
      Object paramIndex = apiInvokeInfo.getParam("index", Integer.class);
      if (paramIndex instanceof Integer) {
        indexValue = (Integer) paramIndex;
      } else if (paramIndex == null) {
        error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "index");
      } else {
        error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "index", "Integer");
      }
      index = indexValue;

      String textValue = null;
      Object paramText = apiInvokeInfo.getParam("text", String.class);
      if (paramText instanceof String) {
        textValue = (String) paramText;
      } else if (paramText == null) {
        error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "text");
      } else {
        error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "text", "String");
      }
      text = textValue;
    }
  }
}
