/*
 * Keeps a per-game countdown of protect seconds in shared preferences and uses it to set a protect
 * flag on game exciting-video ad models. On construction, for a game not on the block list, it
 * either asks the server whether the user is new (no stored key) and stores the configured protect
 * time or 0, or reuses the stored value. The inner lifecycle observer spends that countdown only
 * while the page is visible. Resume schedules a delayed finish task, stop subtracts the elapsed
 * whole seconds, and the finish task writes 0, detaches the observer and sends a check_and_set
 * request. markProtectFlag and hasProtectFlagMark read this state for an ad request, and
 * showProtectDialog reports the user's choice through the ad callback.
 */
package com.tt.miniapp.ad.manager

import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.ILifecycleObserver
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.network.BdpAppNetService
import com.bytedance.bdp.appbase.chain.ChainFlow
import com.bytedance.bdp.appbase.chain.ChainTask
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.ad.model.AdProtocolParam
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestOptions
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.bytedance.bdp.serviceapi.hostimpl.setting.BdpHostSettingService
import com.tt.miniapp.AppStrings
import com.tt.miniapp.AppbrandConstant
import com.tt.miniapp.ad.context.AdContextService
import com.tt.miniapp.ad.model.AdType
import com.tt.miniapp.ad.util.AdProtectFlagUtil
import com.tt.miniapp.settings.data.SettingsReader
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.storage.SharedPrefsProvider
import com.tt.miniapphost.util.JsonParamsBuilder
import com.tt.miniapphost.util.ResourceUtils
import org.json.JSONObject

class ProtectNewUserForAd(private val appContext: BdpAppContext) {
    private val logTag = "ProtectNewUserForAd"
    /**
     * Declared before the init block, so it is already initialized when tryRefreshOldUserStatus
     * registers it. The same instance is added to the context and later removes itself in
     * finishRunnable.
     */
    private val lifecycleObserver = ProtectLifecycleObserver()

    init {
        // Runs in the constructor, so creating an instance may start a network request and
        // register the observer.
        tryRefreshOldUserStatus(appContext)
    }

    /**
     * With isCheckOld false this is the first-time check. A data.new_user answer stores
     * getNewUserProtectTime() seconds (or 0 for a user who is not new) under buildStorageKey, and
     * the chain yields that boolean. With isCheckOld true, the same request is sent with
     * check_and_set=true. The reply is never stored and the result is always false, so nothing is
     * scheduled.
     */
    private fun checkOrSetOldUser(appId: String, isCheckOld: Boolean = false) {
        BdpLogger.d(logTag, "checkOrSetOldUser appId:$appId")
        ChainTask.create<Boolean>()
            .apply {
                reset()
                setContext(appContext)
            }
            .then { _: ChainFlow, _: Any? ->
                val aid = BdpAppInfoUtil.getInstance().appId
                val deviceId =  BdpAppInfoUtil.getInstance().deviceId
                val url = Uri.parse(AppbrandConstant.OpenApi.getInst().baseUrl)
                    .buildUpon()
                    .appendQueryParameter("app_id", appId)
                    .appendQueryParameter("device_id", deviceId)
                    .appendQueryParameter("aid", aid)
                    .appendQueryParameter("check_and_set", isCheckOld.toString())
                    .build()
                    .toString()
                // This is a blocking GET with a 5000 ms connect timeout. An exception here, or
                // from parsing the body, reaches onError, which turns it into false.
                val response = BdpManager.getInst().getService(BdpAppNetService::class.java)
                    .get(
                        (BdpManager.getInst()
                            .getService(BdpContextService::class.java) as BdpContextService).getHostApplication(),
                        url,
                        null,
                        BdpRequestOptions().apply { connectTimeout = 5000 },
                        BdpRequest.FromSource.ad
                    )
                // A non-success response, a missing data object or a check-old call leaves
                // isNewUser null and falls through to false without writing. The key then stays
                // absent after a failed first check, so the check repeats on the next
                // construction.
                if (response.isSuccessful) {
                    val isNewUser =
                        JSONObject(response.stringBody).optJSONObject("data")?.let { data ->
                            if (isCheckOld) null else data.optBoolean("new_user")
                        }
                    if (isNewUser != null) {
                        // Example: with a configured protect time of 600, a new user gets 600
                        // stored. A user who is not new gets 0, which isOldUser treats as
                        // unprotected.
                        val time = if (isNewUser) getNewUserProtectTime() else 0
                        BdpLogger.d(
                            logTag,
                            "checkOrSetOldUser appId:${appId} set protect time:$time "
                        )
                        SharedPrefsProvider.getSharedPreferences()
                            .edit()
                            .putInt(buildStorageKey(appId), time)
                            .apply()
                        return@then isNewUser
                    }
                }
                return@then false
            }
            .onError(
                Throwable::class.java,
                { _: ChainFlow, _: Throwable ->
                    false
                })
            .then { _: ChainFlow, isNewUser: Boolean? ->
                if (!isCheckOld && isNewUser == true && lifecycleObserver.isResumed()) {
                    lifecycleObserver.scheduleProtectCheck()
                }
            }
            .start(null)
    }

    private fun isMarkedOldUser(appId: String): Boolean {
        // True once any value, including 0, has been stored, meaning the server has already
        // answered for this device, game and host.
        return SharedPrefsProvider.getSharedPreferences().contains(buildStorageKey(appId))
    }

    /**
     * A value present in the host setting JSON wins, even 0. Otherwise SettingsReader is read with
     * a default of 0, in which case new users get 0 stored and no countdown is scheduled.
     */
    private fun getNewUserProtectTime(): Int {
        // 这个的数值是秒
        BdpManager.getInst().getService(BdpHostSettingService::class.java)
            .getSettingJson(Settings.BDP_GAME_AD_CONFIG.toString())?.let { jSONObject: JSONObject ->
                if (jSONObject.has(Settings.BdpGameAdConfig.NEW_USER_PROTECT_TIME.toString())) {
                    return jSONObject.optInt(Settings.BdpGameAdConfig.NEW_USER_PROTECT_TIME.toString())
                }
            }
        return SettingsReader.getInt(
            (BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService).getHostApplication(),
            0,
            Settings.BDP_GAME_AD_CONFIG,
            Settings.BdpGameAdConfig.NEW_USER_PROTECT_TIME
        )
    }

    private fun isNewUserProtectEnabled(): Boolean {
        // Defaults to false when the setting is missing. Only markProtectFlag consults it.
        return SettingsReader.getBoolean(
            (BdpManager.getInst()
                .getService(BdpContextService::class.java) as BdpContextService).getHostApplication(),
            false,
            Settings.BDP_GAME_AD_CONFIG,
            Settings.BdpGameAdConfig.ENABLE_NEW_USER_PROTECT
        )
    }

    private fun buildStorageKey(appId: String): String {
        val info = BdpManager.getInst().getService(BdpInfoService::class.java)
        val hostAppId = info.hostInfo.appId
        // This is plain concatenation with no separator. For example, device "d1", app "a2" and
        // host "h3" give "d1a2h3", and that string keys every read and write of the countdown.
        return info.hostInfo.deviceId + appId + hostAppId
    }

    private fun isBlockedApp(appId: String): Boolean {
        // Returns true only on an exact, case-sensitive match in AD_PROTECTION_BLOCK_LIST. A
        // missing config, a missing or empty list, or only null entries all end at false.
        SettingsReader.getJsonObject(
            (BdpManager.getInst()
                .getService(BdpContextService::class.java) as BdpContextService).getHostApplication(),
            Settings.BDP_GAME_AD_CONFIG
        )?.let { configJson ->
            configJson.optJSONArray(Settings.BdpGameAdConfig.AD_PROTECTION_BLOCK_LIST.toString())
                ?.let { jsonArray ->
                    for (i in 0..jsonArray.length() - 1) {
                        val item: String? = jsonArray.optString(i, null)
                        if (item != null) {
                            if (appId == item) {
                                return true
                            }
                        }
                    }
                }
        }

        return false
    }

    private fun tryRefreshOldUserStatus(context: BdpAppContext) {
        // Non-games and blocked apps return here, so no observer is added and no server check is
        // made for them.
        context.appInfo.let { appInfo ->
            if (!appInfo.isGame) return
            if (isBlockedApp(appInfo.appId ?: "")) {
                return
            }
            val appId = appInfo.appId ?: ""
            BdpLogger.d(logTag, "tryRefreshOldUserStatus appId:$appId")
            // Moves the preference reads and the network call off the main thread.
            BdpPool.runOnAsyncIfMain {
                // With no stored key, the observer is registered first so its resumed flag is
                // tracked while the server answer is pending. A key with seconds left registers it
                // to continue the countdown. A key holding 0 adds no observer at all.
                if (!isMarkedOldUser(appId)) {
                    context.addLifeObserver(lifecycleObserver)
                    checkOrSetOldUser(appId)
                } else {
                    if (isOldUser(appId)) {
                        context.addLifeObserver(lifecycleObserver)
                    }
                }
            }
        }
    }

    fun getAdType(isGame: Boolean): AdType {
        return if (isGame) AdType.GAME_EXCITING_VIDEO else AdType.APP_EXCITING_VIDEO
    }

    /**
     * Counts the stored protect seconds down only while the page is visible, using System.nanoTime
     * between ON_RESUME and ON_STOP.
     */
    inner class ProtectLifecycleObserver : ILifecycleObserver() {
        private var resumed = false
        private var resumeTimeNanos = 0L
        /**
         * Read once when the observer is created, which happens as the outer instance is
         * constructed.
         */
        private val appId = appContext.getAppInfo().appId ?: ""
        /**
         * Runs when the countdown reaches zero, either from the delayed task or directly from
         * ON_STOP. Writing 0 keeps the key present, so no new first-time check happens. Removing
         * the observer stops further counting.
         */
        private val finishRunnable = Runnable {
            BdpLogger.d(
                logTag,
                "lifecycle protectFinish appId:$appId protect time over！"
            )
            SharedPrefsProvider.getSharedPreferences()
                .edit()
                .putInt(buildStorageKey(appId), 0)
                .apply()
            appContext.removeLifeObserver(this)
            checkOrSetOldUser(appId, true)
        }

        /**
         * Schedules finishRunnable after the full stored remainder, measured from now, as a task
         * tied to appContext's destroy lifecycle. A stored 0 or a missing key schedules nothing.
         */
        fun scheduleProtectCheck() {
            BdpPool.runOnAsyncIfMain {
                val protectSeconds =
                    SharedPrefsProvider.getSharedPreferences().getInt(buildStorageKey(appId), 0)
                if (protectSeconds > 0) {
                    BdpTask.Builder()
                        .lifecycleOnlyDestroy(appContext)
                        .delayedMillis(protectSeconds * 1000L)
                        .runnable(finishRunnable)
                        .start()
                }
            }
        }

        fun isResumed(): Boolean {
            return resumed
        }

        override fun stateChanged(
            source: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    BdpLogger.d(logTag, "lifecycle onShow appId:$appId");
                    resumeTimeNanos = System.nanoTime();
                    resumed = true
                    scheduleProtectCheck()
                }

                Lifecycle.Event.ON_STOP -> {
                    BdpLogger.d(logTag, "lifecycle onHide appId:$appId");
                    resumed = false
                    // Asks BdpPool to cancel the pending finish task while hidden. The remainder
                    // is saved below and scheduled again on the next ON_RESUME.
                    BdpPool.cancelRunnable(finishRunnable);
                    // Counts whole seconds since the last resume, truncated: 2.9 s gives 2.
                    // Anything under 1 s gives 0 and leaves the stored value untouched.
                    val elapsedTimeSeconds = ((System.nanoTime() - resumeTimeNanos)) / 1_000_000_000;
                    if (elapsedTimeSeconds > 0) {
                        BdpPool.runOnAsyncIfMain {
                            val protectSeconds =
                                SharedPrefsProvider.getSharedPreferences()
                                    .getInt(buildStorageKey(appId), 0);
                            if (protectSeconds > 0) {
                                // Example: 300 stored and 120 seconds visible leaves 180 stored.
                                // 300 stored and 400 seconds visible clamps to 0 and ends
                                // protection immediately.
                                val remaining =
                                    Math.max(0L, protectSeconds - elapsedTimeSeconds).toInt()
                                if (remaining == 0) {
                                    finishRunnable.run()
                                } else {
                                    BdpLogger.d(
                                        logTag,
                                        "lifecycle hide appId:$appId protect time surplus:$remaining"
                                    )
                                    SharedPrefsProvider.getSharedPreferences().edit()
                                        .putInt(buildStorageKey(appId), remaining)
                                        .apply()
                                }
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    fun getAppContext(): BdpAppContext {
        return appContext
    }

    /**
     * True only while a positive countdown is stored. A missing key or 0 both give false.
     */
    fun isOldUser(appId: String): Boolean {
        val key = buildStorageKey(appId);
        return SharedPrefsProvider.getSharedPreferences().contains(key) && SharedPrefsProvider.getSharedPreferences().getInt(key, 0) > 0
    }

    fun markProtectFlag(param: AdProtocolParam): Boolean {
        // Gated on game, the enable setting and the block list, whereas hasProtectFlagMark checks
        // only isGame.
        if (!appContext.getAppInfo().isGame || !isNewUserProtectEnabled()) {
            return false
        }
        val appId = appContext.getAppInfo().appId ?: ""
        if (isBlockedApp(appId)) {
            return false
        }
        // isGame is always true past the check above, so the unit id is checked against
        // GAME_EXCITING_VIDEO.
        val checkInfo =
            appContext.getService(AdContextService::class.java)
                .checkAdUnitId(
                    param.adUnitId,
                    getAdType(appContext.getAppInfo().isGame)
                )
        if (checkInfo.isValid) {
            checkInfo.adModel?.run {
                // The flag is recomputed on every call, so it becomes false once the countdown
                // reaches 0 or if no positive value was ever stored.
                val newProtectFLag = isOldUser(appContext.getAppInfo().appId ?: "")
                protectFlag = newProtectFLag
                return checkInfo.adModel.protectFlag
            }
        }
        BdpLogger.d(logTag, "markProtectFlag appId:${appContext.getAppInfo().appId} isNewUser:false")
        return false
    }

    /**
     * Reads the protectFlag currently on the ad model without recomputing it or checking the
     * enable setting or the block list.
     */
    fun hasProtectFlagMark(param: AdProtocolParam): Boolean {
        if (!appContext.getAppInfo().isGame) {
            return false;
        }
        val checkInfo =
            appContext.getService(AdContextService::class.java)
                .checkAdUnitId(
                    param.adUnitId,
                    getAdType(appContext.getAppInfo().isGame)
                )
        if (checkInfo.isValid) {
            checkInfo.adModel?.run {
                return checkInfo.adModel.protectFlag
            }
        }
        BdpLogger.d(logTag, "hasProtectFlagMark appId:${appContext.getAppInfo().appId} hasMark:false")
        return false
    }


    fun showProtectDialog(param: AdProtocolParam) {
        BdpLogger.d(logTag, "showProtectDialog")
        val content = ResourceUtils.getString(AppStrings.protectDialogContent)
        // No dialog is shown and no callback is made when there is no current activity.
        appContext.currentActivity?.let { curActivity ->
            BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                .showModal(
                    curActivity,
                    BdpModalConfig.Builder()
                        .setParams("")
                        .setTitle(ResourceUtils.getString(AppStrings.protectDialogTitle))
                        .setContent(content)
                        .showCancel(true)
                        .setCancelText(ResourceUtils.getString(AppStrings.protectDialogCancel))
                        .setCancelColor("")
                        .setConfirmText(ResourceUtils.getString(AppStrings.protectDialogConfirm))
                        .setConfirmColor("")
                        .build(),
                    object : BdpShowModalCallback {
                        override fun onConfirmClick() {
                            BdpLogger.d(logTag, "onConfirmClick")
                            val builder =
                                JsonParamsBuilder()
                            // Confirm reports count 1 and cancel reports count 0, both as "close"
                            // through the ad request's callback. The protect flag stored by
                            // AdProtectFlagUtil follows the choice.
                            builder.put("count", 1)
                            param.callback(
                                "close",
                                builder.build()
                            )
                            AdProtectFlagUtil.setProtectFlag(appContext, true)
                        }

                        override fun onCancelClick() {
                            BdpLogger.d(
                                logTag,
                                "onCancelClick"
                            )
                            val builder =
                                JsonParamsBuilder()
                            builder.put("count", 0)
                            param.callback(
                                "close",
                                builder.build()
                            )
                            AdProtectFlagUtil.setProtectFlag(appContext, false)
                        }
                    })
            // Called right after the showModal call, regardless of which button is later pressed.
            AdProtectFlagUtil.refresh(appContext)
        }
    }
}
