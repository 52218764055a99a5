/*
 * Receives a decoded method call from the channel handler and dispatches it through the Bridges
 * singleton, wrapping the channel's Result in a context that later delivers the reply.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.methodchannel.MethodChannel2;
import com.bytedance.transbridge.core.IBridgeCall;
import com.bytedance.transbridgefluimpl.Bridges;
import com.google.gson.JsonObject;

public class HybridCall extends IBridgeCall.BridgeCallStub {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public void call(String method, JsonObject params, View view, MethodChannel2.Result result) {
    if (PatchProxy.proxy(new Object[]{method, params, view, result}, this, changeQuickRedirect, false, 39437).isSupported) {
      return;
    }
    // A null view means a global call, whose context has no view to offer.
    if (view == null) {
      Bridges.getInstance().call(method, params, new FlutterBridgeGlobalContext(result));
    } else {
      Bridges.getInstance().call(method, params, new FlutterBridgeContext(view, result));
    }
  }
}
