package com.ss.android.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local settings of the update dialogs: the install-permission toggle and the alpha (test build)
 * dialog's texts and modes. Nothing sets the texts or modes, so the dialogs use their built-in
 * ones; the user's permission choice is kept in preferences (status 0: never asked, 1: allowed,
 * 2: refused).
 */
public class PermissionHelper2 {
    private static final PermissionHelper2 INSTANCE = new PermissionHelper2();

    public static PermissionHelper2 getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = UpdateController.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("update_permission.prefs", Context.MODE_PRIVATE);
    }

    public boolean isToggleEnabled() {
        return false;
    }

    public boolean isDefaultUnchecked() {
        return false;
    }

    public String getToggleText() {
        return null;
    }

    public int getPermissionStatus() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt("permission_status", 0);
    }

    public void setPermissionAllowed(boolean allowed) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt("permission_status", allowed ? 1 : 2).apply();
        }
    }

    public String getAlphaTitle() {
        return null;
    }

    public String getAlphaDescription() {
        return null;
    }

    public String getInstallButtonText() {
        return null;
    }

    public String getOpenButtonText() {
        return null;
    }

    public boolean isLaunchMode() {
        return false;
    }

    public boolean isDownloadInDialog() {
        return false;
    }

    public void onAlphaDialogDismiss() {
        EventLogger.log(9, "alpha_dismiss", null);
    }
}
