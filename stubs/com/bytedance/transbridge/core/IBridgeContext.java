// Stand-in for the TransBridge core SDK: the context of one bridge call, which receives its result.
package com.bytedance.transbridge.core;

import android.view.View;

import com.google.gson.JsonElement;

public interface IBridgeContext {
    int getType();

    View getView();

    void callback(IBridgeResult result);

    void sendEvent(String event, JsonElement data);
}
