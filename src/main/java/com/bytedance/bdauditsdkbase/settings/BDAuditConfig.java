/*
 * Holds the audit SDK's privacy-control options as a Gson-mapped object: each annotated field
 * takes its value from the matching JSON key. Keys missing from the JSON keep the initializer
 * values below, because Gson builds the object through its no-argument constructor. Fields without
 * an initializer fall back to 0, false or null, so list fields such as avoidMonitorPaths may be
 * null. Instances come either from parsed settings JSON or from AuditConfigFactory, and toString
 * gives a partial text dump.
 */
package com.bytedance.bdauditsdkbase.settings;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BDAuditConfig {

    /**
     * Hotfix hook shared by every instance; toString consults it before building its own text.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Uninitialized int flags here and further down read as 0 when their key is absent.
     */
    @SerializedName("file_delete_monitor")
    public int fileDeleteMonitor;
    @SerializedName("monitor_sdcard_only")
    public int monitorSdcardOnly;
    /**
     * Has no initializer, so it stays null rather than empty when the JSON omits it, and readers
     * must handle null.
     */
    @SerializedName("avoid_monitor_paths")
    public List<String> avoidMonitorPaths;
    @SerializedName("control_clipboard_reading")
    public int controlClipboardReading;
    @SerializedName("avoid_network_type")
    public int avoidNetworkType = 1;
    @SerializedName("check_state_permission")
    public int checkStatePermission = 0;
    @SerializedName("report_diff_types")
    public int reportDiffTypes = 0;
    @SerializedName("control_network_type")
    public int controlNetworkType = 1;
    @SerializedName("control_uuid")
    public int controlUuid = 1;
    @SerializedName("control_install_apk")
    public int controlInstallApk = 1;
    @SerializedName("control_install_apk_stack")
    public int controlInstallApkStack = 1;
    @SerializedName("market_enable")
    public int marketEnable = 1;
    @SerializedName("market_package_white_list")
    public List<String> marketPackageWhiteList;
    @SerializedName("allow_privacy_proxy")
    public boolean allowPrivacyProxy = false;
    @SerializedName("allow_device_info")
    public boolean allowDeviceInfo = true;
    @SerializedName("permission_intercept")
    public int permissionIntercept = 0;
    @SerializedName("show_permission_request_toast")
    public int showPermissionRequestToast = 1;
    /**
     * 2880 is only the fallback when the key is missing; an explicit 0 in the JSON replaces it
     * like any other value.
     */
    @SerializedName("permission_deny_duration")
    public int permissionDenyDuration = 2880;
    @SerializedName("force_request_permissions")
    public List<String> forceRequestPermissions;
    @SerializedName("jump_market_switch")
    public int jumpMarketSwitch = 1;
    @SerializedName("check_l0_params")
    public int checkL0Params = 0;
    @SerializedName("all_l0_params")
    public List<String> allL0Params;
    @SerializedName("mock_l0_params")
    public int mockL0Params = 0;
    /**
     * The mock identifier strings below are literal defaults. JSON values for their keys replace
     * them, and an explicit JSON null sets the field to null.
     */
    @SerializedName("mock_uuid_value")
    public String mockUuidValue = "111111117758520";
    @SerializedName("mock_openudid_value")
    public String mockOpenudidValue = "aaaaaaaaa7758520";
    @SerializedName("mock_oaid_value")
    public String mockOaidValue = "aaaabbbbccccddddaaaabbbbccccdddd7758520";
    @SerializedName("mock_phonenumber_value")
    public String mockPhonenumberValue = "13557758520";
    /**
     * Unlike the other lists these start empty, but a JSON null for the key would still set them
     * to null.
     */
    @SerializedName("force_request_scene_list")
    public List<String> forceRequestSceneList = new ArrayList<>();
    @SerializedName("refuse_force_request_scene_list")
    public List<String> refuseForceRequestSceneList = new ArrayList<>();
    @SerializedName("enable_location_api_cache")
    public int enableLocationApiCache = 0;
    @SerializedName("getConnectionInfo_frequency_time")
    public int getConnectionInfoFrequencyTime = 20;
    @SerializedName("getScanResults_frequency_time")
    public int getScanResultsFrequencyTime = 20;
    @SerializedName("reflush_on_rssi_changed")
    public int reflushOnRssiChanged = 1;
    @SerializedName("reflush_on_network_state_changed")
    public int reflushOnNetworkStateChanged = 1;
    @SerializedName("enable_privilege_api_monitor")
    public int enablePrivilegeApiMonitor = 0;
    @SerializedName("check_special_host")
    public int checkSpecialHost;
    @SerializedName("all_special_hosts")
    public List<String> allSpecialHosts;
    /**
     * AuditConfigFactory assigns false again explicitly, which matches this initializer.
     */
    @SerializedName("request_applist_permission")
    public boolean requestApplistPermission = false;
    @SerializedName("allow_applist_request")
    public boolean allowApplistRequest = false;
    @SerializedName("applist_request_times")
    public int applistRequestTimes = 2;
    @SerializedName("applist_request_gap")
    public int applistRequestGap = 48;
    @SerializedName("applist_one_time_gap")
    public int applistOneTimeGap = 5;
    @SerializedName("allow_report_call")
    public boolean allowReportCall = true;
    @SerializedName("report_permission")
    public int reportPermission;
    @SerializedName("report_permission_stack")
    public int reportPermissionStack;
    @SerializedName("sticky_service")
    public List<String> stickyService;
    @SerializedName("close_clipboard_reading")
    public int closeClipboardReading;
    public int unsetValue = -1;

    @Override
    public String toString() {
        // A supported hotfix result is returned in place of the built string.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 8088);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Only 20 fields are printed, and some labels differ from the field names:
        // avoidMonitorPaths appears as fileDeletePaths, checkStatePermission as
        // checkNetworkStatePermission and controlUuid as controlUUID. Absent lists print as null.
        return "BDAuditConfig{" +
                "fileDeleteMonitor=" + fileDeleteMonitor +
                ", monitorSdcardOnly=" + monitorSdcardOnly +
                ", fileDeletePaths=" + avoidMonitorPaths +
                ", controlClipboardReading=" + controlClipboardReading +
                ", avoidNetworkType=" + avoidNetworkType +
                ", checkNetworkStatePermission=" + checkStatePermission +
                ", reportDiffTypes=" + reportDiffTypes +
                ", controlNetworkType=" + controlNetworkType +
                ", controlUUID=" + controlUuid +
                ", controlInstallApk=" + controlInstallApk +
                ", controlInstallApkStack=" + controlInstallApkStack +
                ", checkL0Params=" + checkL0Params +
                ", allL0Params=" + allL0Params +
                ", mockL0Params=" + mockL0Params +
                ", checkSpecialHost=" + checkSpecialHost +
                ", allSpecialHosts=" + allSpecialHosts +
                ", closeClipboardReading=" + closeClipboardReading +
                ", allowApplistRequest=" + allowApplistRequest +
                ", requestApplistPermission=" + requestApplistPermission +
                ", applistOneTimeGap=" + applistOneTimeGap +
                '}';
    }

}
