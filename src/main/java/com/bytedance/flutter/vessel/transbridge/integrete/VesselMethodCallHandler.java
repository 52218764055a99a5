/*
 * Answers every method call with error code -1000 and the message "Interface method not found",
 * whatever the call's name and arguments. The registrar passed to the constructor is not kept.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.methodchannel.MethodCall2;
import com.bytedance.methodchannel.MethodChannel2;

import io.flutter.plugin.common.PluginRegistry;

public class VesselMethodCallHandler implements MethodChannel2.MethodCallHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VesselMethodCallHandler(PluginRegistry.Registrar registrar) {
    }

    @Override
    public void onMethodCall(MethodCall2 methodCall, MethodChannel2.Result result) {
        if (PatchProxy.proxy(new Object[]{methodCall, result}, this, changeQuickRedirect, false, 23500).isSupported) {
            return;
        }
        // This is reached whenever PatchProxy does not take the call, and the error always carries
        // null details.
        result.error("-1000", "Interface method not found", null);
    }
}
