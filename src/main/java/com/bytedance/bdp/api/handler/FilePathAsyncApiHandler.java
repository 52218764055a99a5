/*
 * Validates the "filePath" argument of async API calls before handing them to a subclass, and
 * offers shared failure callbacks and a file-stat result builder. handleApi builds a FilePathParam
 * from the invocation. If validation recorded a failure, that failure is sent through callbackData
 * and handleFilePath is not called; otherwise the subclass receives the parsed path. The three
 * failure helpers format a message from a file name and a suffix and send it with a fixed error
 * code, so subclasses report their errors through callbackData rather than by returning values.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Async API taking a required, non-empty "filePath" parameter.
 */
public abstract class FilePathAsyncApiHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  public FilePathAsyncApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }

  /**
   * Final, so subclasses cannot skip the path check; the proxy check runs first, and a supported
   * result ends the call without any callback being sent here.
   */
  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16225).isSupported) {
      return;
    }
    FilePathParam filePathParam = new FilePathParam(apiInvokeInfo);
    if (filePathParam.failure != null) {
      callbackData(filePathParam.failure);
      return;
    }
    handleFilePath(filePathParam, apiInvokeInfo);
  }

  /**
   * Example: fileName "a.txt" with errMsgSuffix "" gives "permission denied, a.txt" with code
   * 21101; the suffix is appended with no separator, so callers must add any spacing themselves.
   */
  public final void permissionDenied(String fileName, String errMsgSuffix) {
    if (PatchProxy.proxy(new Object[]{fileName, errMsgSuffix}, this, changeQuickRedirect, false, 16224).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("permission denied, %s%s", fileName, errMsgSuffix), 21101).build());
  }

  /**
   * Same message pattern as the other helpers, here with code 21103.
   */
  public final void operationNotPermitted(String fileName, String errMsgSuffix) {
    if (PatchProxy.proxy(new Object[]{fileName, errMsgSuffix}, this, changeQuickRedirect, false, 16227).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("operation not permitted, %s%s", fileName, errMsgSuffix), 21103).build());
  }

  /**
   * Same pattern with code 21102; a null fileName appears as "null" in the message because
   * String.format prints it that way.
   */
  public final void fileNotFound(String fileName, String errMsgSuffix) {
    if (PatchProxy.proxy(new Object[]{fileName, errMsgSuffix}, this, changeQuickRedirect, false, 16226).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(),
        String.format("no such file or directory, %s%s", fileName, errMsgSuffix), 21102).build());
  }

  /**
   * Reached only when FilePathParam holds no failure, so params.filePath is a non-empty String;
   * the outcome is reported through callbackData, because this method returns nothing.
   */
  public abstract void handleFilePath(FilePathParam params, ApiInvokeInfo apiInvokeInfo);

  /**
   * A non-static inner class, so it can only be created through an enclosing handler instance.
   */
  public final class FilePathParam {
    private ApiCallbackData failure;

    public final String filePath;

    /**
     * Outcomes: a non-empty String sets filePath with no failure; a missing value gives a
     * params-required failure; a value that is not a String gives a type-invalid failure naming
     * "String"; an empty string leaves filePath as "" but records a param-invalid failure.
     */
    public FilePathParam(ApiInvokeInfo apiInvokeInfo) {
      final String apiName = apiInvokeInfo.getApiName();
      Object rawFilePath = apiInvokeInfo.getParam("filePath", String.class);
      if (rawFilePath instanceof String) {
        filePath = (String) rawFilePath;
      } else {
        filePath = null;
        if (rawFilePath == null) {
          failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "filePath");
        } else {
          failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "filePath", "String");
        }
      }

      // Runs after the type check, so only a real String reaches it; an empty path is rejected
      // even though it is present and correctly typed.
      if (filePath != null && filePath.equals("")) {
        failure = AbsApiHandler.Companion.buildParamInvalid(apiName, "filePath");
      }
    }
  }

  /**
   * Builds a result carrying "createTime" and "size"; both setters are optional and chainable.
   */
  public static final class FileStatBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private FileStatBuilder() {
    }

    public static FileStatBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16222);
      if (result.isSupported) {
        return (FileStatBuilder) result.result;
      }
      return new FileStatBuilder();
    }

    public FileStatBuilder setCreateTime(Long createTime) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{createTime}, this, changeQuickRedirect, false, 16221);
      if (result.isSupported) {
        return (FileStatBuilder) result.result;
      }
      jsonParams.put("createTime", createTime);
      return this;
    }

    public FileStatBuilder setSize(Long size) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 16223);
      if (result.isSupported) {
        return (FileStatBuilder) result.result;
      }
      jsonParams.put("size", size);
      return this;
    }

    public SandboxJsonObject getJsonParams() {
      return jsonParams;
    }

  }
}
