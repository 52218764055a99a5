/*
 * Supplies async handlers with a builder for a result that carries a "detail" JSON object.
 * create() makes a builder around an empty SandboxJsonObject, setDetail stores the given
 * JSONObject under "detail" and returns the builder for chaining, and getResult returns the same
 * object. Each method first lets PatchProxy answer, returning its result when it reports the call
 * as supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * Abstract: the constructor only forwards the runtime and API info to AbsAsyncApiHandler.
 */
public abstract class DetailResultApiHandler extends AbsAsyncApiHandler {

  public DetailResultApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  public static final class DetailResultBuilder {
    // Hotfix patch hook consulted by PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One result object per builder, shared by every setter call and handed out directly by
     * getResult.
     */
    private final SandboxJsonObject resultJson = new SandboxJsonObject();

    private DetailResultBuilder() {
    }

    /**
     * The private constructor makes this the only entry point, and each unpatched call yields a
     * new builder with nothing set.
     */
    public static DetailResultBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16628);
      if (result.isSupported) {
        return (DetailResultBuilder) result.result;
      }
      return new DetailResultBuilder();
    }

    public SandboxJsonObject getResult() {
      return resultJson;
    }

    /**
     * The JSONObject reference is put as given, so later changes a caller makes to it may show up
     * in the result.
     */
    public DetailResultBuilder setDetail(JSONObject detail) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, this, changeQuickRedirect, false, 16627);
      if (result.isSupported) {
        return (DetailResultBuilder) result.result;
      }
      resultJson.put("detail", detail);
      return this;
    }
  }
}
