package com.bytedance.bdp.serviceapi.defaults.permission;

/**
 * Hears every permission answer the permission service hands out.
 */
public interface OnPermissionResultListener {
    void onPermissionResult(String permission, BdpPermissionResult.ResultType result);

    void onPermissionNeverAsk(String[] requestPermissions, int[] grantResults, String[] deniedAndNeverAskPermissions);
}
