/*
 * Wires Flutter method channels into the shared Bridges registry. delegate or delegateGlobal
 * creates a channel, installs a handler that sends each incoming call to a HybridCall, and
 * registers a FlutterBridgeHost for the view (or for null) with BridgeHost; unbind disposes that
 * host and removes it from Bridges. addMethod, addHook and their remove counterparts edit the
 * Bridges singleton, and sendEvent looks up the host registered for a view.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.app.Activity;
import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.methodchannel.MethodChannel2;
import com.bytedance.methodchannel.MethodChannelFactory;
import com.bytedance.transbridge.BaseBridgeImpl;
import com.bytedance.transbridge.core.AbsBridgetMethodCallHandler;
import com.bytedance.transbridge.core.IBridgeHost;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridgefluimpl.Bridges;
import com.bytedance.transbridgefluimpl.hooks.IBridgeHook;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.google.gson.JsonElement;

public class FlutterBridgeImpl extends BaseBridgeImpl {
  public static ChangeQuickRedirect changeQuickRedirect;

  public FlutterBridgeImpl(MethodChannelFactory methodChannel) {
    super(methodChannel);
  }

  public void addHook(String name, IBridgeHook hook) {
    if (PatchProxy.proxy(new Object[]{name, hook}, this, changeQuickRedirect, false, 39430).isSupported) {
      return;
    }
    Bridges.getInstance().registerHooks(name, hook);
  }

  /**
   * The channel must be bound before the host is built, because the host keeps it for sendEvent
   * and dispose.
   */
  public void delegate(Activity activity, View view) {
    if (PatchProxy.proxy(new Object[]{activity, view}, this, changeQuickRedirect, false, 39432).isSupported) {
      return;
    }
    final MethodChannel2 channel = bindChannel(view);
    BridgeHost.add(new FlutterBridgeHost(activity, view, channel));
  }

  public void delegateGlobal() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39428).isSupported) {
      return;
    }
    // A null view is handed to the call handler; HybridCall builds a FlutterBridgeGlobalContext
    // whenever it receives a null view.
    final MethodChannel2 channel = bindChannel(null);
    BridgeHost.add(new FlutterBridgeHost(null, null, channel));
  }

  /**
   * Registers in the Bridges singleton rather than per view.
   */
  public void addMethod(String name, IBridgeMethod bridgeMethod) {
    if (PatchProxy.proxy(new Object[]{name, bridgeMethod}, this, changeQuickRedirect, false, 39433).isSupported) {
      return;
    }
    Bridges.getInstance().register(name, bridgeMethod);
  }

  public void removeMethod(String name) {
    if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 39427).isSupported) {
      return;
    }
    Bridges.getInstance().unregister(name);
  }

  public void removeHook(String name) {
    if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 39436).isSupported) {
      return;
    }
    Bridges.getInstance().unregisterHooks(name);
  }

  public void sendEvent(View view, String event, JsonElement jsonObject) {
    if (PatchProxy.proxy(new Object[]{view, event, jsonObject}, this, changeQuickRedirect, false, 39429).isSupported) {
      return;
    }
    // Looks up the host added by delegate or delegateGlobal for this view and lets it send through
    // its channel.
    BridgeHost.get(view).sendEvent(event, jsonObject);
  }

  public <T> void sendEvent(View view, String event, Object obj, IBridgeHost.EventCodec<T> codec) {
    if (PatchProxy.proxy(new Object[]{view, event, obj, codec}, this, changeQuickRedirect, false, 39435).isSupported) {
      return;
    }
    BridgeHost.get(view).sendEvent(event, obj, codec);
  }


  public void unbind(View view) {
    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 39431).isSupported) {
      return;
    }
    // The null check lets unbind run for a view that was never delegated; the module is removed
    // from Bridges either way.
    IBridgeHost host = BridgeHost.get(view);
    if (host != null) {
      host.dispose();
    }
    Bridges.getInstance().removeModule(view, IBridgeHost.class);
  }

  /**
   * Used by both delegate and delegateGlobal; each call makes a new channel with its own
   * HybridCall handler.
   */
  private MethodChannel2 bindChannel(final View view) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 39434);
    if (result.isSupported) {
      return (MethodChannel2) result.result;
    }
    MethodChannel2 channel = createMethodChannel(view);
    channel.setMethodCallHandler(new AbsBridgetMethodCallHandler.DefaultMethodCallHandler(view,
        new HybridCall()));
    return channel;
  }
}
