package com.bytedance.transbridgefluimpl.hooks;

import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeResult;
import com.google.gson.JsonObject;

import io.reactivex.Single;

/**
 * Global hook that answers calls no method or hook is registered for.
 */
public interface IGhostHook {
    Single<IBridgeResult> onGhostHooks(IBridgeContext context, String name, JsonObject params);
}
