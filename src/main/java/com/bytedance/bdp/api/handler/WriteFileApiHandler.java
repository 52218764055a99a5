/*
 * Writes a file through a handler built on AbsTwinApiHandler whose handleApi returns its
 * ApiCallbackData instead of sending it. handleApi parses "filePath", "encoding", "data" and
 * "__nativeBuffers__" into WriteFileParams, returns any parse error, and otherwise returns the
 * result of the subclass's doWriteFile. The build*Error methods only create failure values, which
 * the subclass returns. Only filePath is required and must be non-empty.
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

import org.json.JSONArray;

/**
 * Abstract: the constructor only forwards to AbsTwinApiHandler.
 */
public abstract class WriteFileApiHandler extends AbsTwinApiHandler {
  // Hotfix patch hook consulted by PatchProxy.
  public static ChangeQuickRedirect changeQuickRedirect;

  public WriteFileApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  /**
   * The path and comment are joined with no separator, e.g. "a.txt" and ", x" give "permission
   * denied, a.txt, x", with code 21101.
   */
  public final ApiCallbackData buildPermissionDeniedError(String filePath, String comment) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath, comment}, this, changeQuickRedirect, false, 16622);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    return ApiCallbackData.Builder.createFail(getApiName(),
        String.format("permission denied, %s%s", filePath, comment), 21101).build();
  }

  /**
   * Same shape, e.g. "a.txt" and "" give "no such file or directory, a.txt", with code 21102.
   */
  public final ApiCallbackData buildNoSuchFileError(String filePath, String comment) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath, comment}, this, changeQuickRedirect, false, 16623);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    return ApiCallbackData.Builder.createFail(getApiName(),
        String.format("no such file or directory, %s%s", filePath, comment), 21102).build();
  }

  /**
   * Fixed message with code 21103. Like the other builders, it returns the value and does not send
   * it.
   */
  public final ApiCallbackData buildFileSizeLimitError() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16624);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    return ApiCallbackData.Builder.createFail(getApiName(), "user dir saved file size limit exceeded", 21103).build();
  }

  /**
   * E.g. "a.txt" gives "a.txt is invalid", with code 20000.
   */
  public final ApiCallbackData buildInvalidError(String filePath) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 16625);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    return ApiCallbackData.Builder.createFail(getApiName(), String.format("%s is invalid", filePath), 20000).build();
  }

  @Override
  final public ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
    // A supported PatchProxy result is cast and returned in place of the normal result.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16626);
    if (result.isSupported) {
      return (ApiCallbackData) result.result;
    }
    // Validation completes before doWriteFile, so the subclass always sees a non-empty filePath.
    WriteFileParams params = new WriteFileParams(apiInvokeInfo);
    if (params.paramError != null) {
      return params.paramError;
    }
    return doWriteFile(params, apiInvokeInfo);
  }

  public abstract ApiCallbackData doWriteFile(WriteFileParams params, ApiInvokeInfo apiInvokeInfo);

  /**
   * Inner class that carries all four parsed values. paramError is set only by the filePath
   * checks.
   */
  public final class WriteFileParams {

    private ApiCallbackData paramError;

    public final String filePath;
    public final String encoding;
    public final String data;
    public final JSONArray nativeBuffers;

    /**
     * filePath is checked first for presence and type and then for emptiness. An empty string
     * passes the type check but then overwrites paramError with an invalid-param error.
     */
    public WriteFileParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      Object filePathObj = apiInvokeInfo.getParam("filePath", String.class);
      if (filePathObj instanceof String) {
        this.filePath = (String) filePathObj;
      } else {
        if (filePathObj == null) {
          paramError = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "filePath");
        } else {
          paramError = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "filePath", "String");
        }
        this.filePath = null;
      }
      if (filePath != null && filePath.equals("")) {
        paramError = AbsApiHandler.Companion.buildParamInvalid(apiName, "filePath");
      }
      // Any missing or non-String encoding falls back to "utf-8", so encoding is never null.
      Object encodingObj = apiInvokeInfo.getParam("encoding", String.class);
      if (encodingObj instanceof String) {
        this.encoding = (String) encodingObj;
      } else {
        this.encoding = "utf-8";
      }
      // data is optional and is null when absent or not a String, so doWriteFile must handle a
      // null data.
      Object dataObj = apiInvokeInfo.getParam("data", String.class);
      if (dataObj instanceof String) {
        this.data = (String) dataObj;
      } else {
        this.data = null;
      }
      // Read from the "__nativeBuffers__" key as a JSONArray. It is null when absent or of another
      // type, and no error is raised.
      Object nativeBuffersObj = apiInvokeInfo.getParam("__nativeBuffers__", JSONArray.class);
      if (nativeBuffersObj instanceof JSONArray) {
        this.nativeBuffers = (JSONArray) nativeBuffersObj;
      } else {
        this.nativeBuffers = null;
      }
    }
  }

}
