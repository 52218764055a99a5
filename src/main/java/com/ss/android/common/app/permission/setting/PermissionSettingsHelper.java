/*
 * Creates empty settings objects and computes the hash keys of a settings node's string fields for
 * PermissionSettings$$ImplX.
 */
package com.ss.android.common.app.permission.setting;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class PermissionSettingsHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Ignores str and returns a new PermissionSettingsConfig with null strings and zero numbers,
     * unless the patch proxy supplies one.
     */
    public static PermissionSettingsConfig createSettings(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 47375);
        return proxy.isSupported ? (PermissionSettingsConfig) proxy.result : new PermissionSettingsConfig();
    }

    /**
     * Returns three hash codes in a fixed order (dialog switch, permission switch, refuse switch),
     * each taken from str plus ">" plus the JSON field name.
     */
    public static List<Integer> getPermissionKeys(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 47379);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(Integer.valueOf((str + ">permission_dialog_switch").hashCode()));
        arrayList.add(Integer.valueOf((str + ">permission_switch").hashCode()));
        arrayList.add(Integer.valueOf((str + ">refuse_force_request_switch").hashCode()));
        return arrayList;
    }
}
