/*
 * Implements IShakeManager as a thin delegate: each call is passed on to a static method of
 * BDShakeConfig, so every ShakeManager instance acts on the same shared configuration and task
 * state.
 */
package com.bytedance.bdlocation_impl.shake;

import android.content.Context;

import com.bytedance.bdlocation.api.IShakeManager;
import com.bytedance.bdlocation.callback.UploadCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class ShakeManager implements IShakeManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The context is ignored, and nothing is stored per instance.
     */
    public ShakeManager(Context context) {
    }

    @Override // com.bytedance.bdlocation.api.IShakeManager
    public void setConfig(JSONObject config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 8825).isSupported) {
            return;
        }
        BDShakeConfig.setShakeParams(config);
    }

    @Override // com.bytedance.bdlocation.api.IShakeManager
    public void startScanTask(Object obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 8822).isSupported) {
            return;
        }
        BDShakeConfig.startScanTask(obj);
    }

    @Override // com.bytedance.bdlocation.api.IShakeManager
    public void startShakeUpload(Object obj, String str, JSONObject params, UploadCallback uploadCallback) {
        if (PatchProxy.proxy(new Object[]{obj, str, params, uploadCallback}, this, changeQuickRedirect, false, 8823).isSupported) {
            return;
        }
        // The callback is cast to ShakeUploadCallback, so passing any other UploadCallback
        // implementation throws ClassCastException here.
        BDShakeConfig.startShakeUpload(obj, str, params, (ShakeUploadCallback) uploadCallback);
    }

    @Override // com.bytedance.bdlocation.api.IShakeManager
    public void stopScanTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8824).isSupported) {
            return;
        }
        // Delegates to the same static BDShakeConfig state that startScanTask uses, so stopping
        // works regardless of which instance started the task.
        BDShakeConfig.stopScanTask();
    }
}
