/*
 * Context for calls that arrive without a view: it passes a null view to its parent and refuses
 * getView, which also makes the inherited sendEvent throw.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.methodchannel.MethodChannel2;

public class FlutterBridgeGlobalContext extends FlutterBridgeContext {
  public static ChangeQuickRedirect changeQuickRedirect;

  public FlutterBridgeGlobalContext(MethodChannel2.Result result) {
    super(null, result);
  }

  @Override
  public View getView() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39423);
    // Unlike the parent, the body throws instead of returning a view when no patch result is
    // supplied.
    if (!result.isSupported) {
      throw new IllegalArgumentException("Global Context Cannot get View.");
    }
    return (View) result.result;
  }
}
