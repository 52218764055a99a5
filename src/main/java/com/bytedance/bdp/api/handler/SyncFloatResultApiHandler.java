/*
 * Sync handler base that forwards construction to AbsSyncApiHandler and holds a builder whose only
 * field is a Float stored under "value". create and setValue each try PatchProxy.proxy first and
 * return its result when isSupported is set. Otherwise setValue puts the argument and returns the
 * same builder for chaining.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SyncFloatResultApiHandler extends AbsSyncApiHandler {

  public SyncFloatResultApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }




  public static final class SyncFloatResultBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private SyncFloatResultBuilder() {
    }

    public static SyncFloatResultBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16249);
      if (result.isSupported) {
        return (SyncFloatResultBuilder) result.result;
      }
      return new SyncFloatResultBuilder();
    }

    /**
     * The argument named offset is written under the "value" key; the builder has no other field,
     * and a null Float is passed to put as is.
     */
    public SyncFloatResultBuilder setValue(Float offset) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{offset}, this, changeQuickRedirect, false, 16250);
      if (result.isSupported) {
        return (SyncFloatResultBuilder) result.result;
      }
      jsonParams.put("value", offset);
      return this;
    }

    /**
     * Returns the builder's own object rather than a snapshot.
     */
    public SandboxJsonObject getJsonParams() {
      return jsonParams;
    }

  }
}
