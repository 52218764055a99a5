/*
 * Reads and edits the app's user-definable permission settings as a JSON map from permission scope
 * to granted flag. getSetting builds that map from the authorization manager. openSetting launches
 * the permission settings screen and stores an OpenSettingSession that holds a getSetting snapshot
 * and the caller's callback. The result handler applies any returned changes to the authorization
 * manager, merges them into the snapshot and hands it to the callback. The session is shared
 * mutable state, set on each openSetting call and cleared after each handled result.
 */
package com.tt.miniapp.business.preference

import android.content.Intent
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.preference.PreferenceService
import com.bytedance.bdp.appbase.service.protocol.preference.ResultCallback
import com.bytedance.bdp.b.b.b.login.userinfo.UserInfoPermissionCleaner
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest
import com.tt.miniapp.debug.PerformanceService
import com.tt.miniapp.permission.PermissionSettingActivity
import org.json.JSONException
import org.json.JSONObject

class PreferenceServiceImpl(context: BdpAppContext) : PreferenceService(context) {
    companion object {
        const val TAG = "PreferenceServiceImpl"
    }

    /**
     * Pending openSetting request, or null when no request is waiting for the settings screen to
     * return.
     */
    var openSettingSession: OpenSettingSession? = null

    override fun getSetting(): JSONObject {
        val result = JSONObject()
        try {
            val authorizeManager = appContext.getService(AuthorizationService::class.java).authorizeManager
            // Permissions that were never requested are left out, so an untouched app gets an
            // empty object.
            val permissionList = authorizeManager.getUserDefinablePermissionList()
            for (bdpPermission in permissionList) {
                val permissionGranted: Boolean
                // USER_INFO is reported as granted whenever the cleaner says to remove it, whether
                // or not it was requested.
                if (bdpPermission === BdpPermission.USER_INFO &&
                        UserInfoPermissionCleaner.shouldRemoveUserInfoPermission(appContext)) {
                    result.put(bdpPermission.permissionScope, true)
                } else if (authorizeManager.hasRequestedBefore(bdpPermission)) {
                    permissionGranted = authorizeManager.isGranted(bdpPermission)
                    result.put(bdpPermission.permissionScope, permissionGranted)
                }
            }
        } catch (e: JSONException) {
            BdpLogger.e(TAG, e.message)
        }
        return result
    }

    override fun openSetting(callback: ResultCallback) {
        val activity = appContext.currentActivity
        // Without a current activity, nothing is launched and no session is stored.
        if (activity == null) {
            callback.onFailed("Can't get activity.")
            return
        }

        val performanceService = appContext.getService(
            PerformanceService::class.java)
        performanceService?.recordDialogShow(PerformanceService.DialogShowEntity("openSettings"))

        val intent = PermissionSettingActivity.genIntent(appContext, activity)
        BdpActivityResultRequest(activity).startForResult(intent,
            object : BdpActivityResultRequest.Callback {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    // Only result code 51 with an intent reads changed permissions; every other
                    // return takes the snapshot branch.
                    if (resultCode == 51 && openSettingSession != null && data != null) {
                        val settingData = openSettingSession!!.settingData
                        val callback = openSettingSession!!.callback
                        // Keys are permission IDs and values are the new granted state, so an
                        // entry id→false revokes that permission.
                        val changePermissionMap: Map<Int, Boolean> = data.getSerializableExtra(
                            "extra_change_permission_map") as Map<Int, Boolean>
                        if (changePermissionMap.isNotEmpty()) {
                            val authorizeManager = appContext.getService(AuthorizationService::class.java).authorizeManager
                            for ((permissionId, value) in changePermissionMap) {
                                // The grant is stored even when the ID has no BdpPermission; in
                                // that case only the JSON snapshot lacks the change.
                                authorizeManager.setGranted(permissionId, value)
                                try {
                                    val bdpPermission = authorizeManager.getPermissionById(permissionId)
                                    if (bdpPermission != null) {
                                        settingData.put(bdpPermission.permissionScope, value)
                                    }
                                } catch (tr: Exception) {
                                    BdpLogger.e(TAG, tr)
                                }
                            }
                            try {
                                callback.onSucceed(settingData)
                            } catch (e: JSONException) {
                                BdpLogger.e(TAG, e)
                                callback.onFailed("Failed to get open setting result.")
                            }
                        } else {
                            // An empty change map is reported as a failure rather than as an
                            // unchanged success.
                            callback.onFailed("Open setting return empty list.")
                        }
                        // If the snapshot has no screenRecord scope, true is used.
                        reportRecordScreen(settingData.optBoolean("scope.screenRecord", true))
                        openSettingSession = null
                    } else {
                        // A cancelled return or one without data reports the launch-time snapshot,
                        // unchanged, as success.
                        if (openSettingSession != null) {
                            val settingData = openSettingSession!!.settingData
                            val callback = openSettingSession!!.callback
                            try {
                                callback.onSucceed(settingData)
                            } catch (e: JSONException) {
                                BdpLogger.e(TAG, e)
                                callback.onFailed("Failed to get open setting result.")
                            }
                            reportRecordScreen(settingData.optBoolean("scope.screenRecord", true))
                            openSettingSession = null
                        }
                    }
                }
            })

        // The session is assigned after the launch call, so the handler finds it only when the
        // result arrives later; the snapshot is taken before the user edits anything.
        openSettingSession = OpenSettingSession(getSetting(), callback)
    }

    private fun reportRecordScreen(record: Boolean) {
    }

    override fun onDestroy() {
    }

    /**
     * The handler mutates settingData in place before passing it to the callback.
     */
    data class OpenSettingSession(val settingData: JSONObject, val callback: ResultCallback)
}
