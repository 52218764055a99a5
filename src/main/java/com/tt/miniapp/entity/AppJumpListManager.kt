package com.tt.miniapp.entity

import android.os.Bundle
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.process.BdpProcessManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapphost.entity.AppRunningEntity
import org.json.JSONObject

/**
 * The host process's list of mini apps opened from one another (navigateToMiniProgram), oldest
 * first: an app launched from another is put after it, going back to an app drops the ones after
 * it, and when the list grows past [MAX_APPS] the processes of the oldest apps are ended.
 */
object AppJumpListManager {
    private const val TAG = "AppJumpListManager"
    private const val MAX_APPS = 3

    private class Entry(val appId: String, var uniqueId: String?)

    private val jumpList = ArrayList<Entry>()

    /** Apps being opened from another app, and the app they are opened from. */
    private val pendingFrom = HashMap<String, String>()

    @JvmStatic
    @Synchronized
    fun init() {
        jumpList.clear()
        pendingFrom.clear()
    }

    /** appId launched (its launch is uniqueId); restarting the host starts a new list. */
    @JvmStatic
    @Synchronized
    fun updateJumpList(appId: String, uniqueId: String?, isRelaunch: Boolean, restartIfExist: Boolean, isRestartHost: Boolean) {
        if (isRestartHost) jumpList.clear()
        val index = jumpList.indexOfFirst { it.appId == appId }
        if (index >= 0) {
            while (jumpList.size > index + 1) jumpList.removeAt(jumpList.size - 1)
            jumpList[index].uniqueId = uniqueId
            return
        }
        val from = pendingFrom.remove(appId)
        if (from == null || jumpList.lastOrNull()?.appId != from) {
            jumpList.clear()
        }
        jumpList.add(Entry(appId, uniqueId))
    }

    /** Ends the processes of the oldest apps while the list is longer than [MAX_APPS]. */
    @JvmStatic
    fun killPreAppIfNeed() {
        val removed = synchronized(this) {
            val out = ArrayList<String>()
            while (jumpList.size > MAX_APPS) out.add(jumpList.removeAt(0).appId)
            out
        }
        val context = BdpManager.getInst().getService(BdpContextService::class.java)?.hostApplication ?: return
        for (appId in removed) {
            BdpLogger.i(TAG, "kill app out of jump list", appId)
            BdpProcessManager.getInstance().killProcessWithApp(context, appId)
        }
    }

    @JvmStatic
    @Synchronized
    fun isInAppJumpList(appId: String?): Boolean = jumpList.any { it.appId == appId }

    /** The app appId was opened from, if it is in the list. */
    @JvmStatic
    @Synchronized
    fun getPreAppRunningEntity(appId: String?): AppRunningEntity? {
        val index = jumpList.indexOfFirst { it.appId == appId }
        if (index <= 0) return null
        val pre = jumpList[index - 1]
        return AppRunningEntity(pre.appId, pre.uniqueId)
    }

    /** Opens appId from previousAppId (navigateToMiniProgram); launchParam is the extra data. */
    @JvmStatic
    fun jumpToApp(appId: String, launchPath: String?, projectName: String?, launchParam: String?, isFromBackup: Boolean,
                  previousAppId: String?, versionType: String?, startType: Int, appUsedInfo: String?) {
        if (previousAppId != null) {
            synchronized(this) { pendingFrom[appId] = previousAppId }
        }
        val referer = JSONObject().put("appId", previousAppId ?: "")
        if (!launchParam.isNullOrEmpty()) referer.put("extraData", launchParam)
        open(builder(appId, launchPath, "in_mp")
            .versionType(SchemaInfo.VersionType.from(versionType, SchemaInfo.VersionType.current))
            .refererInfo(referer))
    }

    /** Opens appId again at path, as an open-schema link would. */
    @JvmStatic
    fun jumpToApp(appId: String, path: String?, isRelaunch: Boolean) {
        open(builder(appId, path, null).customField("relaunch", isRelaunch))
    }

    /** Opens appId at launchPath with the launch config in extra ("launchConfig"). */
    @JvmStatic
    fun jumpToAppWithExtra(appId: String, launchPath: String?, isRelaunch: Boolean, extra: Bundle?) {
        val builder = builder(appId, launchPath, null).customField("relaunch", isRelaunch)
        extra?.getString("launchConfig")?.let { builder.customField("launchConfig", it) }
        open(builder)
    }

    /**
     * Goes back from appId to the app it was opened from, handing it scheme (navigateBackMiniProgram's
     * {appId, extraData}); false when appId was not opened from another app.
     */
    @JvmStatic
    fun backToApp(appId: String?, scheme: String?, isTaskEmpty: Boolean, immediateDestroy: Boolean): Boolean {
        val pre = synchronized(this) {
            val index = jumpList.indexOfFirst { it.appId == appId }
            if (index <= 0) return false
            while (jumpList.size > index) jumpList.removeAt(jumpList.size - 1)
            jumpList[index - 1]
        }
        val builder = builder(pre.appId, null, "back_mp")
        if (!scheme.isNullOrEmpty()) {
            try {
                builder.refererInfo(JSONObject(scheme))
            } catch (e: Exception) {
                BdpLogger.e(TAG, "back scheme is no json", e)
            }
        }
        open(builder)
        return true
    }

    private fun builder(appId: String, path: String?, launchFrom: String?): SchemaInfo.Builder {
        val builder = SchemaInfo.Builder().appId(appId)
        if (!path.isNullOrEmpty()) builder.startPage(path)
        if (launchFrom != null) builder.bdpLogLaunchFrom(launchFrom)
        return builder
    }

    private fun open(builder: SchemaInfo.Builder) {
        val schema = builder.build()?.toSchema() ?: return
        BdpManager.getInst().getService(BdpPlatformService::class.java).open(schema, null, null)
    }
}
