/*
 * Validates parameters of an asynchronous tab bar item icon call: index is required, while text,
 * iconPath and selectedIconPath are optional strings. handleApi passes valid calls to
 * handleTabItemIconParams and otherwise sends the index error through callbackData. The fail
 * helpers send results immediately with codes 21100 to 21102. The two path-not-found helpers share
 * 21102 and differ only in their message.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

public abstract class AbsTabBarItemIconHandler extends AbsAsyncApiHandler {

  public AbsTabBarItemIconHandler(final IApiRuntime apiRuntime,
      final ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  @Override
  public final void handleApi(final ApiInvokeInfo apiInvokeInfo) {
    TabItemIconParams params = new TabItemIconParams(apiInvokeInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    handleTabItemIconParams(params, apiInvokeInfo);
  }

  public abstract void handleTabItemIconParams(final TabItemIconParams params,
      final ApiInvokeInfo apiInvokeInfo);

  public final void buildNoTabBarFail() {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        "The current app does not contain a tabbar", 21100).build());
  }

  public final void buildTabIndexOutOfBoundsFail() {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        "Tab item index out of bounds", 21101).build());
  }

  /**
   * The path is quoted in the message; for example "a/b.png" yields iconPath not found: "a/b.png".
   */
  public final void buildIconPathNotFoundFail(String iconPath) {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("iconPath not found: \"%s\"", iconPath), 21102).build());
  }

  /**
   * Shares code 21102 with the iconPath failure, so a caller can tell them apart only by the
   * message.
   */
  public final void buildSelectedIconPathNotFoundFail(String iconPath) {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("selectedIconPath not found: \"%s\"", iconPath), 21102).build());
  }

  public final class TabItemIconParams {
    private ApiCallbackData error;

    public final Integer index;
    public final String text;
    public final String iconPath;
    public final String selectedIconPath;

    /**
     * Only index can set error. A missing or non-String text, iconPath or selectedIconPath just
     * leaves that field null, with no error reported. A null optional field therefore means the
     * value was either absent or of the wrong type.
     */
    public TabItemIconParams(ApiInvokeInfo apiInvokeInfo) {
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
      }
      text = textValue;

      String iconPathValue = null;
      Object paramIconPath = apiInvokeInfo.getParam("iconPath", String.class);
      if (paramIconPath instanceof String) {
        iconPathValue = (String) paramIconPath;
      }
      iconPath = iconPathValue;

      String selectedIconPathValue = null;
      Object paramSelectedIconPath = apiInvokeInfo.getParam("selectedIconPath",
          String.class);
      if (paramSelectedIconPath instanceof String) {
        selectedIconPathValue = (String) paramSelectedIconPath;
      }
      selectedIconPath = selectedIconPathValue;
    }
  }
}
