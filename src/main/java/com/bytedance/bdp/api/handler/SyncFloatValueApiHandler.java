/*
 * Sync handler base that forwards construction to AbsSyncApiHandler and supplies a builder for a
 * single Float result under "value". A result comes from create, then setValue, then
 * getJsonParams, and each builder step defers to PatchProxy.proxy when its result reports
 * isSupported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SyncFloatValueApiHandler extends AbsSyncApiHandler {

  public SyncFloatValueApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);
  }


  public static final class SyncFloatValueBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private SyncFloatValueBuilder() {
    }

    public static SyncFloatValueBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16232);
      if (result.isSupported) {
        return (SyncFloatValueBuilder) result.result;
      }
      return new SyncFloatValueBuilder();
    }

    /**
     * Uses the same "value" key as the other sync float builder, so results from either handler
     * share one shape.
     */
    public SyncFloatValueBuilder setValue(Float value) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 16231);
      if (result.isSupported) {
        return (SyncFloatValueBuilder) result.result;
      }
      jsonParams.put("value", value);
      return this;
    }

    /**
     * Returns the same object that setValue fills, not a copy.
     */
    public SandboxJsonObject getJsonParams() {
      return jsonParams;
    }

  }
}
