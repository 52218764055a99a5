/*
 * Validates the required integer index of an asynchronous tab-bar API, then hands it to the
 * subclass's execute. A missing or non-Integer index sends a failure through callbackData instead.
 * Range is not checked here. execute can report an out-of-range index with failIndexOutOfBounds
 * (code 21101) or the absence of a tab bar with failNoTabBar (code 21100).
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @see AbsAsyncApiHandler
 */
public abstract class TabBarApiHandler extends AbsAsyncApiHandler {
  /**
   * 热修复入口，补丁生效时由补丁接管方法调用
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public TabBarApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo invokeInfo) {
    // If a patch supports this call, validation and execute are both skipped.
    if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16429).isSupported) {
      return;
    }
    IndexParam param = new IndexParam(invokeInfo);
    if (param.failResult != null) {
      callbackData(param.failResult);
      return;
    }

    execute(param, invokeInfo);
  }

  /**
   * Any callback for a valid index has to come from here, since handleApi sends nothing after
   * execute.
   */
  public abstract void execute(IndexParam param, ApiInvokeInfo invokeInfo);

  /**
   * 获取 index 参数 必传  number
   */
  public final class IndexParam {
    public final Integer index;

    private ApiCallbackData failResult;

    public IndexParam(ApiInvokeInfo params) {
      String apiName = params.getApiName();
      Integer index = null;

      // Only presence and Integer type are tested, so negative or too-large values reach execute.
      Object indexTempObj = params.getParam("index", Integer.class);
      if (indexTempObj instanceof Integer) {
        index = (Integer) indexTempObj;
      } else if (indexTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "index");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "index", "Integer");
      }

      this.index = index;
    }
  }

  public final void failIndexOutOfBounds() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16428).isSupported) {
      return;
    }
    // Meant for execute to call once it has compared index against the tab items, since IndexParam
    // does no bounds check.
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Tab item index out of bounds",
        21101).build());
  }

  public final void failNoTabBar() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16430).isSupported) {
      return;
    }
    // Uses code 21100, the lowest of the two tab-bar failure codes, with a fixed message.
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        "The current app does not contain a tabbar",
        21100).build());
  }
}
