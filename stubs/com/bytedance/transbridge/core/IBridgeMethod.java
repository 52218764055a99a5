// Stand-in for the TransBridge core SDK: a method callable over the bridge.
package com.bytedance.transbridge.core;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.util.EnumSet;

public interface IBridgeMethod {
    enum MethodType { PUBLIC, PRIVATE, PROTECTED, TYPED }

    EnumSet<MethodType> getType();

    Single<IBridgeResult> call(IBridgeContext context, String name, JsonObject params);
}
