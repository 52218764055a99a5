/*
 * Decides whether the app holds a permission, through a singleton created on first use. Its
 * constructor reads every public field of Manifest.permission into manifestPermissions.
 * hasPermission combines that set with PermissionChecker, and also with PermissionVerifier when
 * c_2.c() is true. A static table maps permission names to codes from a_3, choosing some codes by
 * whether isUseInLite is true when the class loads. A patch-proxy call at the top of each method
 * can return a replacement result before the body runs.
 */
package com.ss.android.common.app.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.n.a.a_2.a_3;
import com.bytedance.news.common.service.manager.d_2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class PermissionManager2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "c";
    private static PermissionManager2 instance;
    private static volatile int initState;
    /**
     * Filled once by the static initializer, and entries may share a code: outside lite mode,
     * ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION both map to a_3.h.
     */
    private static Map<String, Integer> permissionCodes = new HashMap();
    private final List<Object> callbacks;
    private ConcurrentLinkedQueue<JSONObject> pendingEvents;
    private final List<WeakReference<Object>> weakCallbacks;
    private final List<WeakReference<Object>> listeners = new ArrayList(1);
    /**
     * Names of all public Manifest.permission fields, filled by the constructor; hasPermission
     * treats any name outside this set as granted.
     */
    private final Set<String> manifestPermissions = new HashSet(1);
    private final Set<String> requestedPermissions = new HashSet(1);
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private AtomicBoolean enabled = new AtomicBoolean(true);
    private Map<String, Long> lastCheckTimes = new HashMap(1);
    private Set<String> ignoredPermissions = new HashSet(1);

    static {
        int i;
        int i2;
        // isUseInLite is asked only here, at class load, so the table keeps the service state of
        // that moment even if it changes later.
        if (isUseInLite()) {
            i = a_3.g;
            i2 = a_3.f;
            permissionCodes.put("android.permission.READ_CALENDAR", Integer.valueOf(a_3.a));
            permissionCodes.put("android.permission.WRITE_CALENDAR", Integer.valueOf(a_3.b));
            permissionCodes.put("android.permission.RECORD_AUDIO", Integer.valueOf(a_3.j));
        } else {
            i = a_3.h;
            i2 = a_3.e;
            permissionCodes.put("android.permission.ACCESS_FINE_LOCATION", Integer.valueOf(a_3.h));
            permissionCodes.put("android.permission.RECORD_AUDIO", Integer.valueOf(a_3.j));
            permissionCodes.put("android.permission.READ_PHONE_STATE", Integer.valueOf(a_3.i));
        }
        // i and i2 hold the chosen branch's coarse-location and storage codes, which the entries
        // below share.
        permissionCodes.put("android.permission.ACCESS_COARSE_LOCATION", Integer.valueOf(i));
        permissionCodes.put("android.permission.READ_SMS", Integer.valueOf(a_3.k));
        permissionCodes.put("android.permission.READ_CONTACTS", Integer.valueOf(a_3.d));
        permissionCodes.put("android.permission.CAMERA", Integer.valueOf(a_3.c));
        permissionCodes.put("android.permission.WRITE_EXTERNAL_STORAGE", Integer.valueOf(i2));
        // In lite mode READ_EXTERNAL_STORAGE is always mapped; otherwise it is mapped only on API
        // 16 and up, with the same code as WRITE_EXTERNAL_STORAGE.
        if (isUseInLite() || Build.VERSION.SDK_INT >= 16) {
            permissionCodes.put("android.permission.READ_EXTERNAL_STORAGE", Integer.valueOf(i2));
        }
    }

    public static boolean isUseInLite() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 47309);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // If d_2.a yields no PermissionsService, the answer is false, so lite mode is off unless a
        // service says otherwise.
        PermissionsService service = d_2.a(PermissionsService.class);
        return service != null && service.useInLite();
    }

    public static boolean isUseInTouTiao() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 47303);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        PermissionsService service = d_2.a(PermissionsService.class);
        return service != null && service.useInTouTiao();
    }

    public static PermissionManager2 getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 47310);
        if (proxy.isSupported) {
            return (PermissionManager2) proxy.result;
        }
        // Created on the first call, so the constructor's reflection scan of Manifest.permission
        // runs only then.
        if (instance == null) {
            instance = new PermissionManager2();
        }
        return instance;
    }

    private synchronized void loadManifestPermissions() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47296).isSupported) {
            Field[] fields = Manifest.permission.class.getFields();
            for (Field field : fields) {
                String str = null;
                try {
                    // The Manifest.permission fields are static, so get ignores its argument.
                    str = (String) field.get("");
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Could not access field", e);
                }
                this.manifestPermissions.add(str);
            }
        }
    }

    private PermissionManager2() {
        this.callbacks = new ArrayList(1);
        this.weakCallbacks = new ArrayList();
        this.pendingEvents = new ConcurrentLinkedQueue();
        loadManifestPermissions();
    }

    public synchronized boolean hasPermission(Context context, String str) {
        boolean z = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str}, this, changeQuickRedirect, false, 47323);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null context answers false without calling any checker.
        if (context == null) {
            return false;
        }
        // Permissions not declared in Manifest.permission count as granted
        if (!com.bytedance.common.utility.c_2.c() ? PermissionChecker.checkPermission(context, str) == 0 || !this.manifestPermissions.contains(str) : !(!PermissionVerifier.isGranted(context, str) || (PermissionChecker.checkPermission(context, str) != 0 && this.manifestPermissions.contains(str)))) {
            z = true;
        }
        return z;
    }
}
