// Stand-in for the TransBridge core SDK: runs one call that came in over a method channel.
package com.bytedance.transbridge.core;

import android.view.View;

import com.bytedance.methodchannel.MethodChannel2;
import com.google.gson.JsonObject;

public interface IBridgeCall {
    void call(String method, JsonObject params, View view, MethodChannel2.Result result);

    abstract class BridgeCallStub implements IBridgeCall {
    }
}
