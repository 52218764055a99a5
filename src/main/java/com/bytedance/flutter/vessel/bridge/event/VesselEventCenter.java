/*
 * Turns host-side notifications (app moving to background or foreground, login changes, WebSocket
 * messages and settings updates) into named events and sends them all through postEventToFlutter
 * to VesselBridgeManager. Each method first calls PatchProxy.proxy; when that reports the call as
 * supported, the method returns at once and its own body, including the forwarding, is skipped.
 */
package com.bytedance.flutter.vessel.bridge.event;

import android.view.View;

import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonElement;

/**
 * 处理对内的事件往外抛出
 */
public class VesselEventCenter {
    /**
     * Passed by every method here to PatchProxy.proxy; whether a call is intercepted depends on
     * this value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void onAppEnterBackground() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22267).isSupported) {
            return;
        }

        // Null view and null data: the event is not tied to any view and carries no payload.
        postEventToFlutter(null, "App.enterBackground", null);
    }

    public static void onAppEnterForeground() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22271).isSupported) {
            return;
        }

        postEventToFlutter(null, "App.enterForeground", null);
    }

    public static void onUserLoginChanged(JsonElement stateObject) {
        if (PatchProxy.proxy(new Object[]{stateObject}, null, changeQuickRedirect, true, 22268).isSupported) {
            return;
        }

        postEventToFlutter(null, "User.loginChanged", stateObject);
    }

    /**
     * The only event here that names a target view; the others pass null.
     */
    public static void onWebSocketEventReceived(View targetView, JsonElement eventObject) {
        if (PatchProxy.proxy(new Object[]{targetView, eventObject}, null, changeQuickRedirect, true, 22269).isSupported) {
            return;
        }

        postEventToFlutter(targetView, "WebSocket.onEventReceived", eventObject);
    }

    public static void onSettingsUpdated(JsonElement newValue) {
        if (PatchProxy.proxy(new Object[]{newValue}, null, changeQuickRedirect, true, 22270).isSupported) {
            return;
        }

        postEventToFlutter(null, "Settings.settingsUpdated", newValue);
    }

    /**
     * Single funnel for all the events above, so an interception here stops every one of them from
     * reaching VesselBridgeManager.
     */
    public static void postEventToFlutter(View targetView, String eventName, JsonElement data) {
        if (PatchProxy.proxy(new Object[]{targetView, eventName, data}, null, changeQuickRedirect, true, 22272).isSupported) {
            return;
        }

        VesselBridgeManager.postEventToFlutter(targetView, eventName, data);
    }

}
