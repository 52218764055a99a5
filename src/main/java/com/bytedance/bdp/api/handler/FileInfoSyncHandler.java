/*
 * Reads a protocolPath argument and returns a file-info result synchronously instead of through a
 * callback. handleApi either returns a patch-supplied result or builds a ProtocolPathParams. It
 * then returns that object's error when one is set, or else the result of the subclass's
 * handleSync. FileInfoResultBuilder gives the subclass a chained way to fill a SandboxJsonObject
 * with an absPath entry for its reply.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class FileInfoSyncHandler extends AbsSyncApiHandler {
  public static ChangeQuickRedirect patchRedirect;

  public FileInfoSyncHandler(IApiRuntime runtime, ApiInfoEntity entity) {
    super(runtime, entity);
  }

  @Override
  public final ApiCallbackData handleApi(ApiInvokeInfo info) {
    // A hotfix patch may supply the result instead.
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { info }, this, patchRedirect, false, 16394);
    if (patchProxyResult.isSupported)
      return (ApiCallbackData)patchProxyResult.result; 
    ProtocolPathParams protocolPathParams = new ProtocolPathParams(info);
    if (protocolPathParams.error != null)
      return protocolPathParams.error; 
    // The ApiCallbackData returned by the subclass is passed back to the caller unchanged.
    return handleSync(protocolPathParams, info);
  }

  public abstract ApiCallbackData handleSync(ProtocolPathParams params, ApiInvokeInfo info);

  /**
   * Only create() can make an instance, because the constructor is private.
   */
  public static final class FileInfoResultBuilder {
    public static ChangeQuickRedirect patchRedirect;

    private final SandboxJsonObject resultData = new SandboxJsonObject();

    private FileInfoResultBuilder() {}

    public static FileInfoResultBuilder create() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 16392);
      return patchProxyResult.isSupported ? (FileInfoResultBuilder)patchProxyResult.result : new FileInfoResultBuilder();
    }

    /**
     * Stores absPath under the "absPath" key and returns the same builder, so calls can be
     * chained.
     */
    public FileInfoResultBuilder putAbsPath(String absPath) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { absPath }, this, patchRedirect, false, 16393);
      if (patchProxyResult.isSupported)
        return (FileInfoResultBuilder)patchProxyResult.result; 
      this.resultData.put("absPath", absPath);
      return this;
    }

    /**
     * Returns the builder's own object rather than a snapshot, so later puts are visible through
     * it.
     */
    public SandboxJsonObject getResultData() {
      return this.resultData;
    }
  }

  /**
   * protocolPath is treated as optional: a missing or non-String value leaves it null and records
   * no error, so handleSync must cope with a null path.
   */
  public final class ProtocolPathParams {
    private ApiCallbackData error;

    public final String protocolPath;

    public ProtocolPathParams(ApiInvokeInfo info) {
      info.getApiName();
      Object param = info.getParam("protocolPath", String.class);
      if (param instanceof String) {
        this.protocolPath = (String)param;
      } else {
        this.protocolPath = null;
      } 
    }
  }
}
