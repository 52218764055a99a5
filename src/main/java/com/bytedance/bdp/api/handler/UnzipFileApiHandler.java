/*
 * Runs an async unzip API. handleApi parses "zipFilePath" and "targetPath" into UnzipParams, sends
 * a parameter error through callbackData or calls the subclass's doUnzip, and four fail methods
 * let that subclass report file-system failures. Each fail method builds an ApiCallbackData with
 * its own code and message and sends it immediately. Every method first lets PatchProxy answer and
 * returns early when it does.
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
 * Abstract: the constructor only forwards to AbsAsyncApiHandler.
 */
public abstract class UnzipFileApiHandler extends AbsAsyncApiHandler {
  // Hotfix patch hook consulted by PatchProxy.
  public static ChangeQuickRedirect changeQuickRedirect;

  public UnzipFileApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }


  /**
   * The two paths are joined with no separator, e.g. "/a/x" and "" give "operation not permitted,
   * /a/x". The failure is sent with code 21102.
   */
  public final void failOperationNotPermitted(String targetFilePath, String targetSymlinksFilePath) {
    if (PatchProxy.proxy(new Object[]{targetFilePath, targetSymlinksFilePath}, this, changeQuickRedirect, false, 16615).isSupported) {
      return;
    }
    ApiCallbackData apiCallbackData = ApiCallbackData.Builder.createFail(getApiName(),
        String.format("operation not permitted, %s%s", targetFilePath, targetSymlinksFilePath), 21102).build();
    callbackData(apiCallbackData);
  }

  /**
   * Same message shape as above, e.g. "/a/x" and "/l" give "permission denied, /a/x/l", with code
   * 21101.
   */
  public final void failPermissionDenied(String targetFilePath, String targetSymlinksFilePath) {
    if (PatchProxy.proxy(new Object[]{targetFilePath, targetSymlinksFilePath}, this, changeQuickRedirect, false, 16616).isSupported) {
      return;
    }
    ApiCallbackData apiCallbackData = ApiCallbackData.Builder.createFail(getApiName(),
        String.format("permission denied, %s%s", targetFilePath, targetSymlinksFilePath), 21101).build();
    callbackData(apiCallbackData);
  }

  /**
   * Formats all three values, e.g. "t", "s", "l" give "no such file or directory, t s ->l", and
   * sends it with code 21103.
   */
  public final void failNoSuchFile(String targetFilePath, String sourcePath, String targetSymlinksFilePath) {
    if (PatchProxy.proxy(new Object[]{targetFilePath, sourcePath, targetSymlinksFilePath}, this, changeQuickRedirect, false, 16617).isSupported) {
      return;
    }
    ApiCallbackData apiCallbackData = ApiCallbackData.Builder.createFail(getApiName(),
        String.format("no such file or directory, %s %s ->%s", targetFilePath, sourcePath, targetSymlinksFilePath),
        21103).build();
    callbackData(apiCallbackData);
  }

  /**
   * Takes no arguments: a fixed message with code 21104.
   */
  public final void failFileSizeLimit() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16618).isSupported) {
      return;
    }
    ApiCallbackData apiCallbackData = ApiCallbackData.Builder.createFail(getApiName(),
        "user dir saved file size limit exceeded", 21104).build();
    callbackData(apiCallbackData);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16619).isSupported) {
      return;
    }
    // All parameter checks finish before doUnzip, so the subclass gets two non-null, non-empty
    // paths.
    UnzipParams params = new UnzipParams(apiInvokeInfo);
    if (params.paramError != null) {
      callbackData(params.paramError);
      return;
    }
    doUnzip(params, apiInvokeInfo);
  }

  public abstract void doUnzip(UnzipParams params, ApiInvokeInfo apiInvokeInfo);

  /**
   * Inner class holding both paths. paramError records the last check that failed.
   */
  public final class UnzipParams {

    private ApiCallbackData paramError;

    public final String zipFilePath;
    public final String targetPath;

    /**
     * The checks run in order and each failure overwrites paramError, so the last failing check is
     * the one reported. For example, a missing zipFilePath with an empty targetPath reports
     * targetPath as invalid.
     */
    public UnzipParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      // A null value gives a params-required error and a non-String value gives a type-invalid
      // error, and zipFilePath is left null.
      Object zipFilePathObj = apiInvokeInfo.getParam("zipFilePath", String.class);
      if (zipFilePathObj instanceof String) {
        this.zipFilePath = (String) zipFilePathObj;
      } else {
        if (zipFilePathObj == null) {
          paramError = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "zipFilePath");
        } else {
          paramError = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "zipFilePath", "String");
        }
        this.zipFilePath = null;
      }
      // An empty string passes the type check but is still rejected, here as an invalid parameter.
      if (zipFilePath != null && zipFilePath.equals("")) {
        paramError = AbsApiHandler.Companion.buildParamInvalid(apiName, "zipFilePath");
      }
      Object dirPathObj = apiInvokeInfo.getParam("targetPath", String.class);
      // Validated exactly like zipFilePath: null means required, any other non-String means a type
      // error.
      if (dirPathObj instanceof String) {
        this.targetPath = (String) dirPathObj;
      } else {
        if (dirPathObj == null) {
          paramError = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "targetPath");
        } else {
          paramError = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "targetPath", "String");
        }
        this.targetPath = null;
      }
      // Rejects an empty targetPath, and this can replace an error set by an earlier check.
      if (targetPath != null && targetPath.equals("")) {
        paramError = AbsApiHandler.Companion.buildParamInvalid(apiName, "targetPath");
      }
    }
  }
}
