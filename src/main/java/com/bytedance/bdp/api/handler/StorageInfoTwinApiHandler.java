/*
 * Twin handler base that only forwards construction to AbsTwinApiHandler and supplies a builder
 * for a storage summary: a limit size, a current size and a JSON array of keys. Each builder
 * method checks PatchProxy.proxy first. Otherwise it puts its value under a fixed field name and
 * returns the builder, so a result can be written as
 * create().setLimitSize(...).setCurrentSize(...).setKeys(...).getJsonParams().
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class StorageInfoTwinApiHandler extends AbsTwinApiHandler {

  public StorageInfoTwinApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }


  public static final class StorageInfoBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private StorageInfoBuilder() {
    }

    public static StorageInfoBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16242);
      if (result.isSupported) {
        return (StorageInfoBuilder) result.result;
      }
      return new StorageInfoBuilder();
    }

    /**
     * The size is a boxed Long stored under "limitSize" with no range check, so a null value is
     * passed on to put unchanged.
     */
    public StorageInfoBuilder setLimitSize(Long size) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 16240);
      if (result.isSupported) {
        return (StorageInfoBuilder) result.result;
      }
      jsonParams.put("limitSize", size);
      return this;
    }

    /**
     * Not compared with limitSize, so a current size larger than the limit is passed through as
     * given.
     */
    public StorageInfoBuilder setCurrentSize(Long size) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 16241);
      if (result.isSupported) {
        return (StorageInfoBuilder) result.result;
      }
      jsonParams.put("currentSize", size);
      return this;
    }

    /**
     * keys is put with no check for duplicates, for empty entries or for agreement with the sizes.
     */
    public StorageInfoBuilder setKeys(JSONArray keys) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{keys}, this, changeQuickRedirect, false, 16243);
      if (result.isSupported) {
        return (StorageInfoBuilder) result.result;
      }
      jsonParams.put("keys", keys);
      return this;
    }

    /**
     * Returns the builder's own object, which later setter calls keep changing.
     */
    public SandboxJsonObject getJsonParams() {
      return jsonParams;
    }
  }
}
