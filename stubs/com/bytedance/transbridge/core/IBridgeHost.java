// Stand-in for the TransBridge core SDK: the activity and view that host a bridge.
package com.bytedance.transbridge.core;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonElement;

public interface IBridgeHost {
    interface EventCodec<T> {
        T codec(Object data);
    }

    View getHostView();

    Activity getHostActivity();

    void dispose();

    void sendEvent(String event, JsonElement data);

    <T> void sendEvent(String event, Object data, EventCodec<T> codec);
}
