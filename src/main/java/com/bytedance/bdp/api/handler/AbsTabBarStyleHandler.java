/*
 * Reads four optional style strings for an asynchronous tab bar style call and passes them to
 * handleTabStyleParams. Each field is filled only from a String value and otherwise stays null, so
 * the subclass may receive all four as null and must decide what an absent style means.
 * buildNoTabBarFail sends a code 21100 failure through callbackData at once.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

public abstract class AbsTabBarStyleHandler extends AbsAsyncApiHandler {
  public AbsTabBarStyleHandler(final IApiRuntime apiRuntime,
      final ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  @Override
  public final void handleApi(final ApiInvokeInfo apiInvokeInfo) {
    TabStyleParams params = new TabStyleParams(apiInvokeInfo);
    if (params.error != null) {
      callbackData(params.error);
      return;
    }

    handleTabStyleParams(params, apiInvokeInfo);
  }

  public abstract void handleTabStyleParams(final TabStyleParams params,
      final ApiInvokeInfo apiInvokeInfo);

  public final void buildNoTabBarFail() {
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        "The current app does not contain a tabbar", 21100).build());
  }

  public final class TabStyleParams {
    private ApiCallbackData error;

    public final String color;
    public final String selectedColor;
    public final String backgroundColor;
    public final String borderStyle;

    /**
     * The four fields are read independently, in the same way. A number or other non-String value
     * becomes null exactly as a missing one does, so no type error is produced for any of them.
     */
    public TabStyleParams(ApiInvokeInfo apiInvokeInfo) {
      apiInvokeInfo.getApiName();

      String colorValue = null;
      Object paramColor = apiInvokeInfo.getParam("color", String.class);
      if (paramColor instanceof String) {
        colorValue = (String) paramColor;
      }
      color = colorValue;

      String selectedColorValue = null;
      Object paramSelectedColor = apiInvokeInfo.getParam("selectedColor",
          String.class);
      if (paramSelectedColor instanceof String) {
        selectedColorValue = (String) paramSelectedColor;
      }
      selectedColor = selectedColorValue;

      String backgroundColorValue = null;
      Object paramBackgroundColor = apiInvokeInfo.getParam("backgroundColor",
          String.class);
      if (paramBackgroundColor instanceof String) {
        backgroundColorValue = (String) paramBackgroundColor;
      }
      backgroundColor = backgroundColorValue;

      String borderStyleValue = null;
      Object paramBorderStyle = apiInvokeInfo.getParam("borderStyle",
          String.class);
      if (paramBorderStyle instanceof String) {
        borderStyleValue = (String) paramBorderStyle;
      }
      borderStyle = borderStyleValue;
    }
  }
}
