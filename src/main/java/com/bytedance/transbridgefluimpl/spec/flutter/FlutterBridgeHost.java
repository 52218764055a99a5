/*
 * Ties a BridgeHost to one MethodChannel2: each event is pushed to Flutter by invoking a channel
 * method named after the event, and dispose detaches the channel's call handler.
 */
package com.bytedance.transbridgefluimpl.spec.flutter;

import android.app.Activity;
import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.methodchannel.MethodChannel2;
import com.bytedance.transbridge.core.IBridgeHost;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.google.gson.JsonElement;

public class FlutterBridgeHost extends BridgeHost {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * May be null; dispose and sendEvent then skip the channel.
   */
  private MethodChannel2 mChannel;

  FlutterBridgeHost(Activity activity, View view, MethodChannel2 channel) {
    super(activity, view);
    mChannel = channel;
  }

  @Override
  public void dispose() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39424).isSupported) {
      return;
    }
    super.dispose();
    if (mChannel != null) {
      // Clearing the handler stops later Flutter calls from reaching the HybridCall installed by
      // FlutterBridgeImpl.bindChannel.
      mChannel.setMethodCallHandler(null);
    }
  }

  @Override
  public void sendEvent(String event, JsonElement jsonObject) {
    if (PatchProxy.proxy(new Object[]{event, jsonObject}, this, changeQuickRedirect, false, 39425).isSupported) {
      return;
    }
    // codec here is the field inherited from BridgeHost, passed on to the overload below.
    sendEvent(event, jsonObject, codec);
  }

  @Override
  public <T> void sendEvent(String event, Object jsonObject, IBridgeHost.EventCodec<T> codec) {
    if (PatchProxy.proxy(new Object[]{event, jsonObject, codec}, this, changeQuickRedirect, false, 39426).isSupported) {
      return;
    }
    // codec is not used; the event name becomes the method name and the object is passed as its
    // arguments.
    if (mChannel != null) {
      mChannel.invokeMethod(event, jsonObject);
    }
  }
}
