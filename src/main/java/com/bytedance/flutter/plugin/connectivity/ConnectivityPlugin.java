/*
 * Reports network connectivity to Flutter as one of the strings mobile, wifi or none. A method
 * channel serves one-off queries and an event channel streams changes. Attaching to the engine
 * stores the binding, fetches ConnectivityManager and makes this object the handler of both
 * channels; detaching undoes this. While a Dart listener is active, a broadcast receiver for
 * connectivity-change broadcasts pushes one string to the event sink per broadcast, and onCancel
 * unregisters it. The method channel also answers wifiName with the current SSID.
 */
package com.bytedance.flutter.plugin.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ConnectivityPlugin implements FlutterPlugin, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    MethodChannel methodChannel;
    EventChannel eventChannel;
    private ConnectivityManager connectivityManager;
    FlutterPluginBinding binding;
    /**
     * Non-null only between onListen and onCancel or detach. Detach checks it to decide whether a
     * receiver still needs unregistering.
     */
    private BroadcastReceiver receiver;

    /**
     * The sink is captured, so the receiver built here writes only to the stream that onListen was
     * called for.
     */
    private BroadcastReceiver createReceiver(
        final EventChannel.EventSink sink) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sink}, this, changeQuickRedirect, false, 22118);

        if (proxyResult.isSupported) {
            return (BroadcastReceiver) proxyResult.result;
        } else {
            return new BroadcastReceiver() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onReceive(Context context, Intent intent) {
                    PatchProxyResult receiveResult = PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 22113);

                    if (!receiveResult.isSupported) {
                        // A broadcast flagged noConnectivity goes straight to none without
                        // querying ConnectivityManager.
                        if (intent.getBooleanExtra("noConnectivity", false)) {
                            sink.success("none");
                        } else {
                            NetworkInfo networkInfo = null;

                            try {
                                networkInfo = connectivityManager.getActiveNetworkInfo();
                            } catch (Exception e) {
                                // Fall back to the network type carried by the broadcast.
                                int networkType = intent.getIntExtra("networkType", -1);
                                sink.success(ConnectivityPlugin.networkTypeName(networkType));
                                return;
                            }

                            // A network that exists but is not connected still counts as none.
                            if (networkInfo != null && networkInfo.isConnected()) {
                                sink.success(ConnectivityPlugin.networkTypeName(networkInfo.getType()));
                            } else {
                                sink.success("none");
                            }
                        }
                    }
                }
            };
        }
    }

    @Override
    public void onListen(Object arguments,
        EventChannel.EventSink sink) {
        if (PatchProxy.proxy(new Object[]{arguments, sink}, this, changeQuickRedirect, false, 22116).isSupported) {
            return;
        }

        // The instance is kept because onCancel and onDetachedFromEngine unregister exactly this
        // receiver.
        this.receiver = this.createReceiver(sink);
        this.binding.getApplicationContext().registerReceiver
            (this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onCancel(Object arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 22119).isSupported) {
            return;
        }

        // Reaches the context through binding, so this must run while the plugin is still
        // attached.
        this.binding.getApplicationContext().unregisterReceiver(this.receiver);
        this.receiver = null;
    }

    /**
     * Uses the same mapping as the receiver, but a failed query answers none because there is no
     * broadcast extra to fall back on.
     */
    private void checkConnectivity(MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 22114).isSupported) {
            return;
        }

        NetworkInfo networkInfo = null;
        try {
            networkInfo = this.connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            result.success("none");
            return;
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            result.success(networkTypeName(networkInfo.getType()));
        } else {
            result.success("none");
        }
    }

    /**
     * Answers an empty string when there is no context or reading Wi-Fi info throws. It answers
     * null when there is no connection info or SSID. Otherwise it returns the SSID with every
     * double quote removed, so "Office" becomes Office.
     */
    private void getWifiName(MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 22120).isSupported) {
            return;
        }

        String wifiName = null;
        Context context = this.binding.getApplicationContext();
        if (context == null) {
            result.success("");
        } else {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
                if (info != null) wifiName = info.getSSID();
                if (wifiName != null) wifiName = wifiName.replaceAll("\"", "");
                result.success(wifiName);
            } catch (Exception e) {
                result.success("");
            }
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 22122).isSupported) {
            return;
        }

        // Stored first because the receiver, onCancel and getWifiName all reach the application
        // context through it.
        this.binding = binding;
        this.connectivityManager = (ConnectivityManager) binding.getApplicationContext().getSystemService
            (Context.CONNECTIVITY_SERVICE);
        // The Dart side must open these same names: tt_connectivity for queries and
        // tt_connectivity_status for the change stream.
        this.methodChannel = new MethodChannel(binding.getBinaryMessenger(), "tt_connectivity");
        this.eventChannel = new EventChannel(binding.getBinaryMessenger(), "tt_connectivity_status");
        this.methodChannel.setMethodCallHandler(this);
        this.eventChannel.setStreamHandler(this);
    }

    /**
     * Maps a numeric type to the reported string. Types 0 and 4 give mobile, and 1, 6 and 9 give
     * wifi. Any other value, including the -1 fallback, gives none.
     */
    private static String networkTypeName(int type) {
        switch (type) {
            case 0:
            case 4:
                return "mobile";
            case 1:
            case 6:
            case 9:
                return "wifi";
            default:
                return "none";
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 22115).isSupported) {
            return;
        }

        // Unregistering must happen before binding is cleared, since it needs the binding's
        // context. Skipping it when the field is null avoids unregistering a receiver onCancel
        // already removed, which Android rejects with an exception.
        if (this.receiver != null) {
            this.binding.getApplicationContext().unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        this.connectivityManager = null;
        this.binding = null;
        // Clearing both handlers stops the channels from calling into this instance after detach.
        this.methodChannel.setMethodCallHandler(null);
        this.eventChannel.setStreamHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall methodCall,
        MethodChannel.Result result) {
        if (PatchProxy.proxy(new Object[]{methodCall, result}, this, changeQuickRedirect, false, 22117).isSupported) {
            return;
        }

        // Only wifiName and check are handled; any other method name is answered as not
        // implemented.
        if (methodCall.method.equals("wifiName")) {
            this.getWifiName(result);
        } else if (methodCall.method.equals("check")) {
            this.checkConnectivity(result);
        } else {
            result.notImplemented();
        }
    }
}
