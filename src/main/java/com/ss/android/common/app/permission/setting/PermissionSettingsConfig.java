/*
 * Holds the permission settings that Gson maps from JSON by their SerializedName keys;
 * DefaultPermissionSettingsFactory fills it when nothing stored is usable.
 */
package com.ss.android.common.app.permission.setting;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PermissionSettingsConfig {
    @SerializedName("permission_switch")
    public String permissionSwitch;
    /**
     * In the defaults, this is either empty or a list of permission names separated by semicolons.
     */
    @SerializedName("permission_dialog_switch")
    public String permissionDialogSwitch;
    @SerializedName("refuse_force_request_switch")
    public String refuseForceRequestSwitch;
    @SerializedName("expiration_time")
    public long expirationTime;
    /**
     * The factory defaults set these int fields only to 0 or 1.
     */
    @SerializedName("force_request")
    public int forceRequest;
    @SerializedName("report_permission")
    public int reportPermission;
    @SerializedName("report_permission_stack")
    public int reportPermissionStack;
    @SerializedName("open_permission_controller")
    public int openPermissionController;
    private final ArrayList<String> pendingPermissions = new ArrayList<>();
    private final ArrayList<String> deniedPermissions = new ArrayList<>();
    private final ArrayList<String> ignoredPermissionList = new ArrayList<>();
}
