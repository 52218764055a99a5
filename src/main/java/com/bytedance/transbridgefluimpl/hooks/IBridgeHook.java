package com.bytedance.transbridgefluimpl.hooks;

import com.bytedance.transbridge.core.IBridgeMethod;

/**
 * A method registered under a name that Bridges runs in place of the method of that name.
 */
public interface IBridgeHook extends IBridgeMethod {
}
