/*
 * Polls for a device id until one is known. Each run stops if the device id manager already holds
 * an id. Otherwise it copies a usable id from the common params into the manager, or reposts
 * itself after its interval through TimedTask.schedule.
 */
package com.bytedance.crash.runtime.task;

import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.crash.CrashCore;
import com.bytedance.crash.util.LogUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DeviceIdTask extends TimedTask {
    public static ChangeQuickRedirect patchRedirect25;

    public DeviceIdTask(Handler handler, long firstDelayMillis, long intervalMillis) {
        super(handler, firstDelayMillis, intervalMillis);
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect25, false, 21323).isSupported) {
            return;
        }
        if (CrashCore.getDeviceIdManager().hasDeviceId()) {
            return;
        }
        String deviceId = CrashCore.getCommonParams().getDeviceId();
        // An empty id and the literal "0" both count as not yet assigned, so polling goes on.
        if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            CrashCore.getDeviceIdManager().setDeviceId(deviceId);
            LogUtil.log((Object) ("[DeviceIdTask] did is " + deviceId));
            return;
        }
        schedule(getIntervalMillis());
        LogUtil.log((Object) "[DeviceIdTask] did is null, continue check.");
    }
}
