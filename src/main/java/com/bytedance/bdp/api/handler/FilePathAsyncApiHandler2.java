/*
 * Validates the one required filePath parameter of an asynchronous file API before handing off to
 * a subclass. handleApi builds a FilePathParam from the invocation. If its constructor recorded a
 * failure, that failure is sent through callbackData and execute is never called; otherwise
 * execute receives the parsed parameter. Subclasses can then report file errors with four fail
 * helpers, each formatting an API name and path into a message with a code from 21101 to 21104.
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
public abstract class FilePathAsyncApiHandler2 extends AbsAsyncApiHandler {
  /**
   * 热修复入口，补丁生效时由补丁接管方法调用
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public FilePathAsyncApiHandler2(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo invokeInfo) {
    // If a patch supports this call, the whole method is skipped, so neither validation nor
    // execute runs.
    if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16423).isSupported) {
      return;
    }
    FilePathParam param = new FilePathParam(invokeInfo);
    if (param.failResult != null) {
      callbackData(param.failResult);
      return;
    }

    execute(param, invokeInfo);
  }

  /**
   * Called only with a filePath that is a non-empty string; handleApi sends nothing after it
   * returns, so any result of a valid call has to be delivered from here.
   */
  public abstract void execute(FilePathParam param, ApiInvokeInfo invokeInfo);

  /**
   * 获取 filePath 参数 必传  string
   */
  public final class FilePathParam {
    public final String filePath;

    /**
     * Null means filePath passed every check; handleApi reads it from the outer class to decide
     * whether to stop.
     */
    private ApiCallbackData failResult;

    public FilePathParam(ApiInvokeInfo params) {
      String apiName = params.getApiName();
      String filePath = null;

      // Three outcomes: a String is kept, an absent value gives a required-parameter failure, and
      // any other type gives a type-invalid failure naming String.
      Object filePathTempObj = params.getParam("filePath", String.class);
      if (filePathTempObj instanceof String) {
        filePath = (String) filePathTempObj;
      } else if (filePathTempObj == null) {
        failResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "filePath");
      } else {
        failResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "filePath", "String");
      }

      this.filePath = filePath;
      // An empty string passes the type check but is rejected here, so execute never sees ""; null
      // skips this test because a failure was already recorded above.
      if (this.filePath != null && this.filePath.equals("")) {
        failResult = AbsApiHandler.Companion.buildParamInvalid(apiName, "filePath");
      }
    }
  }

  /**
   * The message joins apiName and filePath with no separator, e.g. "readFile" and "/tmp/a" give
   * "permission denied, readFile/tmp/a"; the callback itself is labelled with getApiName(), not
   * the apiName argument.
   */
  public final void failPermissionDenied(String apiName, String filePath) {
    if (PatchProxy.proxy(new Object[]{apiName, filePath}, this, changeQuickRedirect, false, 16421).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("permission denied, %s%s", apiName, filePath),
        21101).build());
  }

  public final void failNoSuchFileOrDirectory(String apiName, String filePath) {
    if (PatchProxy.proxy(new Object[]{apiName, filePath}, this, changeQuickRedirect, false, 16424).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("no such file or directory, %s%s", apiName, filePath),
        21102).build());
  }

  /**
   * Sends the same message text as failPermissionDenied and differs only by code 21103, so the two
   * can be told apart only by the code.
   */
  public final void failAccessDenied(String apiName, String filePath) {
    if (PatchProxy.proxy(new Object[]{apiName, filePath}, this, changeQuickRedirect, false, 16422).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("permission denied, %s%s", apiName, filePath),
        21103).build());
  }

  /**
   * Uses the same apiName-plus-path formatting as the other helpers, with code 21104.
   */
  public final void failOperationNotPermitted(String apiName, String filePath) {
    if (PatchProxy.proxy(new Object[]{apiName, filePath}, this, changeQuickRedirect, false, 16420).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("operation not permitted, %s%s", apiName, filePath),
        21104).build());
  }
}
