/*
 * Hands out SharedPreferences stores for the mini-app package: a multi-process store for ad status
 * records, obtained through BdpAppKVUtil with the host application, and per-name stores whose file
 * names get a fixed prefix. Each method first passes its arguments to PatchProxy and, when the
 * proxy reports isSupported, returns the proxy's result instead. A null context yields a
 * NullPointerSafeSP, so callers can read and write without null checks.
 */
package com.tt.miniapp.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class KVUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static SharedPreferences getAdRecordSp() {
        Object value;
        Object[] args = new Object[0];
        PatchProxyResult patchProxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 74652);
        if (patchProxyResult.isSupported) {
            value = patchProxyResult.result;
            return (SharedPreferences) value;
        }
        value = BdpAppKVUtil.getInstance();
        BdpContextService bdpContextService = BdpManager.getInst().getService(BdpContextService.class);
        // The host application backs this store rather than a caller-supplied context, so the
        // method needs no context argument.
        return ((BdpAppKVUtil) value).getProcessSafeSp(bdpContextService.getHostApplication(), "ad_status_record_sp");
    }

    public static String appendPrefix(String name) {
        Object[] args = new Object[]{name};
        PatchProxyResult patchProxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 74650);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return "com.tt.miniapp.shared_prefs_prefix_new_" + name;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        Object[] args = new Object[]{context, name};
        PatchProxyResult patchProxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 74651);
        if (patchProxyResult.isSupported) {
            return (SharedPreferences) patchProxyResult.result;
        }
        if (context == null) {
            return new NullPointerSafeSP();
        }
        // Mode 4 is Context.MODE_MULTI_PROCESS; name "x" opens the file
        // com.tt.miniapp.shared_prefs_prefix_new_x.
        return context.getSharedPreferences(KVUtil.appendPrefix(name), 4);
    }
}
