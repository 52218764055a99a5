/*
 * Base for async handlers that return a saved-file list. A final helper reports failure through
 * callbackData, and a builder places a JSON array under "fileList". The constructor only forwards
 * runtime and API info. Each helper and builder method lets PatchProxy.proxy take over when its
 * result is marked isSupported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class SavedFileListApiHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SavedFileListApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }

  /**
   * Sends a fixed failure message with code 21101 under the handler's own API name; it takes no
   * arguments, so no details of the cause reach the caller.
   */
  public final void failSavedFileList() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16230).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "get saved file list fail", 21101).build());
  }


  public static final class SavedFileListBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private SavedFileListBuilder() {
    }

    /**
     * Returns a fresh builder on each call unless the proxy result is used.
     */
    public static SavedFileListBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16228);
      if (result.isSupported) {
        return (SavedFileListBuilder) result.result;
      }
      return new SavedFileListBuilder();
    }

    /**
     * Returns this so the list can be set and read back with getJsonParams in one chain.
     */
    public SavedFileListBuilder setFileList(JSONArray fileList) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{fileList}, this, changeQuickRedirect, false, 16229);
      if (result.isSupported) {
        return (SavedFileListBuilder) result.result;
      }
      jsonParams.put("fileList", fileList);
      return this;
    }

    public SandboxJsonObject getJsonParams() {
      return jsonParams;
    }

  }
}
