package com.bytedance.bdp.serviceapi.defaults.permission;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.permission.OnPermissionResultListener;
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction;

/**
 * Checks and requests system permissions.
 */
public interface BdpPermissionService extends IBdpService {
    void requestPermissions(Activity activity, String[] permission, PermissionRequestAction action, String pagePath);

    void requestPermissions(Activity activity, java.util.LinkedHashSet<String> permission, PermissionRequestAction action, String pagePath);

    void requestPermissions(Fragment fragment, java.util.LinkedHashSet<String> permission, PermissionRequestAction action, String pagePath);

    void requestPermissions(Fragment fragment, java.util.LinkedHashSet<String> permission, PermissionRequestAction action);

    void requestPermissions(Fragment fragment, String[] permission, PermissionRequestAction action);

    void requestPermissions(Fragment fragment, String[] permission, PermissionRequestAction action, String pagePath);

    void requestPermissions(Activity activity, java.util.LinkedHashSet<String> permission, PermissionRequestAction action);

    void requestPermissions(Activity activity, String[] permission, PermissionRequestAction action);

    boolean isPermissionNeverAskAgain(Activity activity, String permission);

    void forceExecutePendingRequest(Activity activity);

    void forceExecutePendingRequest(Activity activity, String pagePath);

    boolean hasPermission(Context context, String permission);

    boolean hasAllPermissions(Context context, String[] permissions);

    void cleanAllPendingList();

    void addPermissionResultListener(OnPermissionResultListener listener);

    void removePermissionResultListener(OnPermissionResultListener listener);
}
