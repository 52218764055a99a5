/*
 * Gives async handlers a base that passes runtime and API info to AbsAsyncApiHandler and carries a
 * builder for a result holding one "duration" value. A result is assembled by calling create, then
 * setDuration, then getJsonParams. Both create and setDuration first defer to PatchProxy.proxy and
 * use its result whenever isSupported is set.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Json results can be built with {@link DurationBuilder}.
 */
public abstract class DurationAsyncApiHandler extends AbsAsyncApiHandler {

  public DurationAsyncApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
    super(runtime, apiInfo);

  }

  public static final class DurationBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject jsonParams = new SandboxJsonObject();

    private DurationBuilder() {
    }

    public static DurationBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16252);
      if (result.isSupported) {
        return (DurationBuilder) result.result;
      }
      return new DurationBuilder();
    }

    /**
     * duration is a boxed Long and is handed to put as given, with no null check, range check or
     * unit conversion.
     */
    public DurationBuilder setDuration(Long duration) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{duration}, this, changeQuickRedirect, false, 16251);
      if (result.isSupported) {
        return (DurationBuilder) result.result;
      }
      jsonParams.put("duration", duration);
      return this;
    }

    /**
     * Returns the live field, so it reflects every setter call made before or after it is fetched.
     */
    public SandboxJsonObject getJsonParams() {
      return jsonParams;

    }
  }
}
