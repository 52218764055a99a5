/*
 * Gives asynchronous favorites handlers four final helpers, each reporting one fixed failure
 * through callbackData. Each failure is built from the handler's own API name, a fixed message and
 * a numeric code from 21000 to 21003. Every helper first asks PatchProxy whether a patch takes the
 * call, and returns without reporting anything itself if so.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @see AbsAsyncApiHandler
 */
public abstract class FavoriteBaseApiHandler extends AbsAsyncApiHandler {
  /**
   * 热修复入口，补丁生效时由补丁接管方法调用
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public FavoriteBaseApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  public final void failBoxNotSupported() {
    // When isSupported is true, the body below is skipped, so no callback is sent from this
    // method.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15965).isSupported) {
      return;
    }
    // The failure carries getApiName(), so the same helper reports under whichever API the
    // concrete subclass handles.
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "box app not support",
        21000).build());
  }

  public final void failFavoritesOffline() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15968).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "favorites function offline",
        21001).build());
  }

  public final void failAlreadyFavorited() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15966).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "had added to favorites list",
        21002).build());
  }

  public final void failNotLoggedIn() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15967).isSupported) {
      return;
    }
    callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Client NOT login",
        21003).build());
  }
}
