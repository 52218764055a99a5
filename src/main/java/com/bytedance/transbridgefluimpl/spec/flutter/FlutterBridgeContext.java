/*
 * Carries one incoming Flutter method call: it keeps the calling view and the channel's pending
 * Result, and each callback turns a bridge result into one of success, notImplemented or error on
 * that Result. sendEvent forwards events to the BridgeHost registered for the same view.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.methodchannel.MethodChannel2;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.bytedance.transbridgefluimpl.models.BridgeResult;
import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;

public class FlutterBridgeContext implements IBridgeContext {
  private static final int TYPE_FLUTTER = 3;
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * The weak reference keeps the context from holding the view alive; getView can return null once
   * the view is collected.
   */
  private WeakReference<View> mView;
  private MethodChannel2.Result mResult;

  public FlutterBridgeContext(View view, MethodChannel2.Result result) {
    mView = new WeakReference<>(view);
    this.mResult = result;
  }

  @Override
  public int getType() {
    return TYPE_FLUTTER;
  }

  @Override
  public View getView() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39421);
    if (result.isSupported) {
      return (View) result.result;
    }
    return mView.get();
  }

  @Override
  public void callback(IBridgeResult bridgeResult) {
    if (PatchProxy.proxy(new Object[]{bridgeResult}, this, changeQuickRedirect, false, 39420).isSupported) {
      return;
    }
    switch (bridgeResult.code()) {
      case BridgeResult.CODE_SUCCESS:
        // JSON results go out as a JsonElement, all others as the HashMap built by toMap.
        if (bridgeResult.type().contains(IBridgeResult.ResultType.JSON)) {
          mResult.success(bridgeResult.toJson());
        } else {
          mResult.success(bridgeResult.toMap());
        }
        break;
      // A code with no case here, such as CODE_NO_PRIVILEGE, is sent as an error on mResult.
      case BridgeResult.CODE_NOT_FOUND:
        mResult.notImplemented();
        break;
      case BridgeResult.CODE_ERROR:
        // A CODE_ERROR result is reported with error code "0" and the result's message, such as a
        // stack trace from createErrorBridgeResult(Throwable).
        mResult.error(String.valueOf(bridgeResult.code()), bridgeResult.message(), null);
        break;
      default:
        mResult.error(String.valueOf(bridgeResult.code()), bridgeResult.message(), null);
        break;
    }
  }

  @Override
  public void sendEvent(String event, JsonElement jsonObject) {
    if (PatchProxy.proxy(new Object[]{event, jsonObject}, this, changeQuickRedirect, false, 39422).isSupported) {
      return;
    }
    // In the global subclass getView throws IllegalArgumentException unless patched, so sendEvent
    // fails there.
    BridgeHost.sendEvent(getView(), event, jsonObject);
  }

}
