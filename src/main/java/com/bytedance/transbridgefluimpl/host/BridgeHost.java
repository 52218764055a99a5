/*
 * Keeps weak references to the activity and view a bridge runs in, and offers static helpers that
 * look up, register and message hosts through the Bridges singleton. A host is registered either
 * under its own host view or globally under IBridgeHost. get and sendEvent resolve the host for
 * one view, while broadcast sends to every host that getModules returns. All outgoing event data
 * passes through the shared codec, which accepts only JsonElement values.
 */
package com.bytedance.transbridgefluimpl.host;

import android.app.Activity;
import android.view.View;

import com.bytedance.transbridge.core.IBridgeHost;
import com.bytedance.transbridgefluimpl.Bridges;
import com.bytedance.transbridgefluimpl.exception.IExceptionHandler;
import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * BridgeHost ： 整个桥梁容器的承载物。
 */
public abstract class BridgeHost implements IBridgeHost {
    /**
     * Weak references let the activity and view be collected while the host is still registered,
     * so both getters can return null.
     */
    private WeakReference<Activity> mActivity;
    private WeakReference<View> mView;

    public BridgeHost(Activity activity, View view) {
        mActivity = new WeakReference<>(activity);
        mView = new WeakReference<>(view);
    }

    @Override
    public View getHostView() {
        return mView.get();
    }

    @Override
    public Activity getHostActivity() {
        return mActivity.get();
    }

    @Override
    public void dispose() {
        // After clearing, getHostView and getHostActivity return null; this method does not
        // unregister the host from Bridges.
        mActivity.clear();
        mView.clear();
    }

    public static IBridgeHost get(View view) {
        IBridgeHost host = Bridges.getInstance().getModule(view, IBridgeHost.class, IBridgeHost.class);
        // A missing host is reported to the exception handler when one is set, but null is still
        // returned to the caller.
        if (host == null) {
            IExceptionHandler exceptionHandler = Bridges.getInstance().getExceptionHandler();
            if (exceptionHandler != null) {
                exceptionHandler.handleException(new IllegalAccessException("host view has not been delegated"));
            }
        }

        return host;
    }

    public static void add(IBridgeHost host) {
        if (host != null) {
            // The host is stored under its current host view, so that same view is the key later
            // passed to get or sendEvent.
            Bridges.getInstance().addModule(host.getHostView(), IBridgeHost.class, host, false);
        }
    }

    public static void addGlobal(IBridgeHost host) {
        if (host == null) {
            return;
        }
        Bridges.getInstance().addGlobalModule(IBridgeHost.class, host, false);
    }

    public static Activity getHostActivity(View view) {
        Activity hostActivity = null;

        IBridgeHost host = get(view);
        if (host != null) {
            hostActivity = host.getHostActivity();
        }

        return hostActivity;
    }

    public static void broadcast(String eventName, JsonElement data) {

        List<IBridgeHost> hosts = Bridges.getInstance().getModules(IBridgeHost.class, IBridgeHost.class);
        // A null or empty list means no host is registered, so nothing is sent.
        if (hosts == null || hosts.size() < 1) {
            return;
        }
        for (IBridgeHost host : hosts) {
            if (host == null) {
                continue;
            }
            host.sendEvent(eventName, data, codec);
        }
    }

    public static void sendEvent(View view, String eventName, JsonElement data) {
        IBridgeHost host = get(view);
        if (host != null) {

            host.sendEvent(eventName, data, codec);
        }
    }

    protected static JsonElementCodec codec = new JsonElementCodec();

    public static class JsonElementCodec implements EventCodec<JsonElement> {
        @Override
        public JsonElement codec(Object data) {
            if (data instanceof JsonElement) {
                return (JsonElement) data;
            }

            // Any other type, for example a plain String, fails the event with a RuntimeException
            // instead of being converted.
            throw new RuntimeException("origin object is not json element " + data.toString());
        }
    }
}
