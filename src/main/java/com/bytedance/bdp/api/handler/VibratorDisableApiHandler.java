/*
 * Lets an async handler fail with a fixed "vibrator disable" message and code 21300, sent at once
 * through callbackData.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Abstract: the constructor only forwards to AbsAsyncApiHandler. This class adds no handleApi of
 * its own.
 */
public abstract class VibratorDisableApiHandler extends AbsAsyncApiHandler {
  // Hotfix patch hook consulted by PatchProxy.
  public static ChangeQuickRedirect changeQuickRedirect;

  public VibratorDisableApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  /**
   * PatchProxy is consulted first. When it reports the call as supported, no failure is sent.
   */
  public final void failVibratorDisabled() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16621).isSupported) {
      return;
    }
    ApiCallbackData apiCallbackData = ApiCallbackData.Builder.createFail(getApiName(),
        "vibrator disable", 21300).build();
    callbackData(apiCallbackData);
  }
}
