/*
 * Reads four optional string parameters of an asynchronous error-report API (message, stack,
 * errorType and extend) and passes them to the subclass's execute. ErrorParam sets no failure in
 * its constructor, so handleApi goes straight to execute unless a patch takes the call. handleApi
 * sends no callback of its own on this path.
 */
package com.bytedance.bdp.api.handler;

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
public abstract class ReportErrorApiHandler extends AbsAsyncApiHandler {
  /**
   * 热修复入口，补丁生效时由补丁接管方法调用
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public ReportErrorApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo invokeInfo) {
    // A supporting patch skips the method entirely, so execute is not called.
    if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16438).isSupported) {
      return;
    }
    ErrorParam param = new ErrorParam(invokeInfo);
    if (param.failResult != null) {
      callbackData(param.failResult);
      return;
    }

    execute(param, invokeInfo);
  }

  /**
   * Any of the four fields may be null, so an implementation has to check each one before use.
   */
  public abstract void execute(ErrorParam param, ApiInvokeInfo invokeInfo);

  /**
   * 获取 message stack errorType extend 参数 非必传  string string string string
   * <p>
   * 错误信息字符串
   * <p>
   * 错误堆栈信息
   * <p>
   * 错误类型
   * <p>
   * 拓展参数
   */
  public final class ErrorParam {
    private ApiCallbackData failResult;

    /**
     * 错误信息字符串
     */
    public final String message;
    /**
     * 错误堆栈信息
     */
    public final String stack;
    /**
     * 错误类型
     */
    public final String errorType;
    /**
     * 拓展参数
     */
    public final String extend;

    public ErrorParam(ApiInvokeInfo params) {
      params.getApiName();
      String message = null;
      String stack = null;
      String errorType = null;
      String extend = null;

      // A String is kept; anything else, whether absent or of another type, leaves the field null
      // without recording an error.
      Object messageTempObj = params.getParam("message", String.class);
      if (messageTempObj instanceof String) {
        message = (String) messageTempObj;
      }

      this.message = message;

      // Each field is read independently, so a bad message does not affect stack, errorType or
      // extend.
      Object stackTempObj = params.getParam("stack", String.class);
      if (stackTempObj instanceof String) {
        stack = (String) stackTempObj;
      }

      this.stack = stack;

      Object errorTypeTempObj = params.getParam("errorType", String.class);
      if (errorTypeTempObj instanceof String) {
        errorType = (String) errorTypeTempObj;
      }

      this.errorType = errorType;

      Object extendTempObj = params.getParam("extend", String.class);
      if (extendTempObj instanceof String) {
        extend = (String) extendTempObj;
      }

      this.extend = extend;
    }
  }
}
