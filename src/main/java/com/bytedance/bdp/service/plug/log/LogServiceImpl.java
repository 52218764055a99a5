/*
 * Sends log messages to ALog behind an on/off flag that starts as true. w, e, d, i and flush each
 * skip ALog when PatchProxy.proxy reports isSupported or when the flag is off, while isEnabled
 * only sets the flag and makes no PatchProxy call.
 */
package com.bytedance.bdp.service.plug.log;

import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.agilelogger.ALog;

public class LogServiceImpl implements BdpLogService {
    public static ChangeQuickRedirect redirect;
    /**
     * Written only by isEnabled; while false, every logging call and flush does nothing.
     */
    private boolean enabled = true;

    @Override
    public void w(String tag, String msg) {
        if (!PatchProxy.proxy(new Object[]{tag, msg}, this, redirect, false, 17686).isSupported && this.enabled) {
            ALog.w(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (!PatchProxy.proxy(new Object[]{tag, msg}, this, redirect, false, 17687).isSupported && this.enabled) {
            ALog.e(tag, msg);
        }
    }

    @Override
    public void isEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void flush() {
        if (!PatchProxy.proxy(new Object[0], this, redirect, false, 17688).isSupported && this.enabled) {
            ALog.asyncFlush();
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (!PatchProxy.proxy(new Object[]{tag, msg}, this, redirect, false, 17689).isSupported && this.enabled) {
            ALog.d(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (!PatchProxy.proxy(new Object[]{tag, msg}, this, redirect, false, 17690).isSupported && this.enabled) {
            ALog.i(tag, msg);
        }
    }
}
