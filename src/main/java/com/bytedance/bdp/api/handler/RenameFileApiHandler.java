/*
 * Validates the oldPath and newPath parameters of a rename API and returns the subclass's result.
 * handleApi lets PatchProxy take over first, then builds a RenamePathParam. Both paths must be
 * non-empty strings, or its failure is returned without calling execute. Four builders create
 * failure results with codes 21101 to 21104 that execute can return: two name both paths, one
 * names only oldPath, and one has a fixed message.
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
public abstract class RenameFileApiHandler extends AbsTwinApiHandler {
  /**
   * 热修复入口，补丁生效时由补丁接管方法调用
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public RenameFileApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final ApiCallbackData handleApi(ApiInvokeInfo invokeInfo) {
    // When a patch supports the call, its result is returned as the API's answer and nothing below
    // runs.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16435);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    RenamePathParam param = new RenamePathParam(invokeInfo);
    if (param.failResult != null) {
      return param.failResult;
    }

    return execute(param, invokeInfo);
  }

  /**
   * Gets both paths already checked as non-empty strings; the returned data goes back to the
   * caller unchanged.
   */
  public abstract ApiCallbackData execute(RenamePathParam param, ApiInvokeInfo invokeInfo);

  /**
   * 获取 oldPath newPath 参数 必传  string string
   */
  public final class RenamePathParam {
    public final String oldPath;
    public final String newPath;

    private ApiCallbackData failResult;

    public RenamePathParam(ApiInvokeInfo params) {
      String apiName = params.getApiName();
      String oldPath = null;
      String newPath = null;

      // oldPath is checked fully, including the empty-string test, before newPath is read.
      Object oldPathTempObj = params.getParam("oldPath", String.class);
      if (oldPathTempObj instanceof String) {
        oldPath = (String) oldPathTempObj;
      } else if (oldPathTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "oldPath");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "oldPath", "String");
      }

      this.oldPath = oldPath;
      // Empty strings pass the type check and are rejected here; null skips this test because a
      // failure is already set.
      if (this.oldPath != null && this.oldPath.equals("")) {
        failResult = AbsApiHandler.Companion.buildParamInvalid(apiName, "oldPath");
      }

      // newPath is read even when oldPath failed; any failure here replaces the earlier one, so if
      // both paths are missing the result names newPath.
      Object newPathTempObj = params.getParam("newPath", String.class);
      if (newPathTempObj instanceof String) {
        newPath = (String) newPathTempObj;
      } else if (newPathTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "newPath");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "newPath", "String");
      }

      this.newPath = newPath;
      if (this.newPath != null && this.newPath.equals("")) {
        failResult = AbsApiHandler.Companion.buildParamInvalid(apiName, "newPath");
      }
    }
  }

  public final ApiCallbackData buildPermissionDenied2(String apiName, String oldPath, String newPath) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{apiName, oldPath, newPath}, this, changeQuickRedirect, false, 16431);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    // For example, apiName "rename", oldPath "a.txt" and newPath "b.txt" give "permission denied,
    // rename a.txt ->b.txt"; the result itself is labelled with getApiName().
    return ApiCallbackData.Builder.createFail(getApiName(),
        String.format("permission denied, %s %s ->%s", apiName, oldPath, newPath),
        21101).build();
  }

  public final ApiCallbackData buildNoSuchFileOrDirectory(String apiName, String oldPath,
      String newPath) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{apiName, oldPath, newPath}, this, changeQuickRedirect, false, 16433);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    // Same layout as buildPermissionDenied2, differing in the message prefix and code 21102.
    return ApiCallbackData.Builder.createFail(getApiName(),
        String.format("no such file or directory, %s %s ->%s", apiName, oldPath, newPath),
        21102).build();
  }

  public final ApiCallbackData buildOperationNotPermitted(String apiName, String oldPath) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{apiName, oldPath}, this, changeQuickRedirect, false, 16432);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    // Unlike the two-path builders, apiName and oldPath are joined with no space, as in "operation
    // not permitted, renamea.txt".
    return ApiCallbackData.Builder.createFail(getApiName(),
        String.format("operation not permitted, %s%s", apiName, oldPath),
        21103).build();
  }

  public final ApiCallbackData buildSavedFileSizeExceeded() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16434);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    // Takes no path arguments, so the message is the same for every call.
    return ApiCallbackData.Builder.createFail(getApiName(),
        "user dir saved file size limit exceeded",
        21104).build();
  }
}
