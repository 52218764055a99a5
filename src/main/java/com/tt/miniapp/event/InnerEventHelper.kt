/*
 * Reports runtime analytics events. Each public method starts an Event builder for one event name,
 * adds its key-value params and calls flush to send it. Most events are bound to an app context
 * through ev. A few are tied only to a SchemaInfo, for use before an app context exists, and some
 * carry neither. paint holds the param set shared by the paint and timing events, follow the set
 * shared by the account-follow events, and durations spreads a map of per-phase durations into
 * separate params. The object keeps no state between calls.
 */
package com.tt.miniapp.event

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.event.InnerEventNameConst as N
import com.tt.miniapp.event.InnerEventParamKeyConst as K
import org.json.JSONObject

/**
 * The runtime's inner events: each method names one event, fills its params and sends it through [Event].
 */
object InnerEventHelper {

    /**
     * Ties the event to the running app's context; the builder's other two arguments are passed as
     * null.
     */
    private fun ev(name: String, appContext: BdpAppContext?) = Event.builder(name, appContext, null, null)

    /**
     * Ties the event only to the launch's SchemaInfo and passes no app context; used here by the
     * host-process-init and webview-loading events.
     */
    private fun ev(name: String, schemaInfo: SchemaInfo?) = Event.builder(name, null, schemaInfo, null)

    /**
     * Adds each map entry as its own param, with the key as the param name, and returns the same
     * builder so the chain continues. A null map adds nothing; {download=120, load=80} adds two
     * params.
     */
    private fun Event.Builder.durations(durationForOpen: Map<String, Long>?): Event.Builder {
        durationForOpen?.forEach { (k, v) -> kv(k, v) }
        return this
    }

    //#region launch and load
    @JvmStatic
    fun mpOpen(appContext: BdpAppContext?, isReopen: Boolean) {
        ev(N.EVENT_MP_OPEN, appContext).kv("is_reopen", isReopen).flush()
    }

    @JvmStatic
    fun mpLaunch(appContext: BdpAppContext?, duration: Long) {
        ev(N.EVENT_MP_LAUNCH, appContext).kv(K.PARAMS_DURATION, duration).flush()
    }

    @JvmStatic
    fun mpLoadResult(appContext: BdpAppContext?, duration: Long, resultType: String?, errorMsg: String?,
                     openDuration: Long, totalDuration: Long, everStopped: Boolean, activityRecreate: Boolean) {
        // Result type and error message are sent exactly as the caller passes them, so failures
        // and successes share this one event name.
        ev(N.EVENT_MP_LOAD_RESULT, appContext)
            .kv(K.PARAMS_DURATION, duration)
            .kv(K.PARAMS_RESULT_TYPE, resultType)
            .kv(K.PARAMS_ERROR_MSG, errorMsg)
            .kv(K.PARAMS_OPEN_DURATION, openDuration)
            .kv(K.PARAMS_TOTAL_DURATION, totalDuration)
            .kv(K.PARAMS_EVER_STOPPED, everStopped)
            .kv(K.PARAMS_ACTIVITY_RECREATE, activityRecreate)
            .flush()
    }

    @JvmStatic
    fun mpLoadResultSuccess(appContext: BdpAppContext?, duration: Long, launchProfileTime: Long, totalDuration: Long,
                            everStopped: Boolean, activityRecreate: Boolean) {
        // Same event name as mpLoadResult, with result_type fixed to success and no error message;
        // launchProfileTime fills the open-duration param.
        ev(N.EVENT_MP_LOAD_RESULT, appContext)
            .kv(K.PARAMS_DURATION, duration)
            .kv(K.PARAMS_RESULT_TYPE, "success")
            .kv(K.PARAMS_OPEN_DURATION, launchProfileTime)
            .kv(K.PARAMS_TOTAL_DURATION, totalDuration)
            .kv(K.PARAMS_EVER_STOPPED, everStopped)
            .kv(K.PARAMS_ACTIVITY_RECREATE, activityRecreate)
            .flush()
    }

    @JvmStatic
    fun mpLoadDomReady(appContext: BdpAppContext?, schemaInfo: SchemaInfo?, duration: Long, timeDuration: Any?,
                       totalDuration: Long, everStopped: Boolean, activityRecreate: Boolean, domReadyCost: Long) {
        // Passes both the app context and the schema to the builder, which ev never does.
        // time_duration is sent as whatever object the caller hands in.
        Event.builder("mp_load_domready", appContext, schemaInfo, null)
            .kv(K.PARAMS_DURATION, duration)
            .kv("time_duration", timeDuration)
            .kv(K.PARAMS_TOTAL_DURATION, totalDuration)
            .kv(K.PARAMS_EVER_STOPPED, everStopped)
            .kv(K.PARAMS_ACTIVITY_RECREATE, activityRecreate)
            .kv("open_to_domready", domReadyCost)
            .flush()
    }

    /**
     * Shared body of the paint and timing events. Each one sends the same params in the same
     * order; only the event name, result type and activity-recreate flag differ between callers.
     */
    private fun paint(name: String, appContext: BdpAppContext?, resultType: String?, duration: Long,
                      durationForOpen: Map<String, Long>?, errorMsg: String?, everStopped: Boolean,
                      activityRecreate: Boolean?, progress: Int) {
        val b = ev(name, appContext)
            .kv(K.PARAMS_RESULT_TYPE, resultType)
            .kv(K.PARAMS_DURATION, duration)
            .durations(durationForOpen)
            .kv(K.PARAMS_ERROR_MSG, errorMsg)
            .kv(K.PARAMS_EVER_STOPPED, everStopped)
            .kv(K.PARAMS_PROGRESS, progress)
        // activity_recreate is added only when the flag is given. The first-screen,
        // largest-contentful-paint, input-delay, interactive and block-time events pass null, so
        // they never carry it.
        if (activityRecreate != null) b.kv(K.PARAMS_ACTIVITY_RECREATE, activityRecreate)
        b.flush()
    }

    /**
     * Forwards everything to paint unchanged, including the caller's result type and error
     * message.
     */
    @JvmStatic
    fun mpFirstContentfulPaint(appContext: BdpAppContext?, resultType: String?, duration: Long, durationForOpen: Map<String, Long>?,
                               errorMsg: String?, everStopped: Boolean, activityRecreate: Boolean, progress: Int) =
        paint(N.EVENT_MP_FIRST_CONTENTFUL_PAINT, appContext, resultType, duration, durationForOpen, errorMsg, everStopped, activityRecreate, progress)

    /**
     * Always reported as success, with an empty error message and a null duration map, so no
     * per-phase durations are added.
     */
    @JvmStatic
    fun mpFirstMeaningfulPaint(appContext: BdpAppContext?, duration: Long, everStopped: Boolean, activityRecreate: Boolean, progress: Int) =
        paint(N.EVENT_MP_FIRST_MEANINGFUL_PAINT, appContext, "success", duration, null, "", everStopped, activityRecreate, progress)

    /**
     * The caller chooses the result type here, unlike the fixed-success events below.
     */
    @JvmStatic
    fun mpFirstScreenPaint(appContext: BdpAppContext?, resultType: String?, duration: Long, durationForOpen: Map<String, Long>?,
                           errorMsg: String?, everStopped: Boolean, progress: Int) =
        paint(N.EVENT_MP_FIRST_SCREEN_PAINT, appContext, resultType, duration, durationForOpen, errorMsg, everStopped, null, progress)

    @JvmStatic
    fun mpLargestContentfulPaint(appContext: BdpAppContext?, resultType: String?, duration: Long, durationForOpen: Map<String, Long>?,
                                 errorMsg: String?, everStopped: Boolean, progress: Int) =
        paint(N.EVENT_MP_LARGEST_CONTENTFUL_PAINT, appContext, resultType, duration, durationForOpen, errorMsg, everStopped, null, progress)

    /**
     * Input delay, time to interactive and total block time all hard-code success as the result
     * type, but they still send the caller's error message and durations.
     */
    @JvmStatic
    fun mpFirstInputDelay(appContext: BdpAppContext?, duration: Long, durationForOpen: Map<String, Long>?, errorMsg: String?,
                          everStopped: Boolean, progress: Int) =
        paint(N.EVENT_MP_FIRST_INPUT_DELAY, appContext, "success", duration, durationForOpen, errorMsg, everStopped, null, progress)

    @JvmStatic
    fun mpTimeToInteractive(appContext: BdpAppContext?, duration: Long, durationForOpen: Map<String, Long>?, errorMsg: String?,
                            everStopped: Boolean, progress: Int) =
        paint(N.EVENT_MP_TIME_TO_INTERACTIVE, appContext, "success", duration, durationForOpen, errorMsg, everStopped, null, progress)

    @JvmStatic
    fun mpTotalBlockTime(appContext: BdpAppContext?, duration: Long, durationForOpen: Map<String, Long>?, errorMsg: String?,
                         everStopped: Boolean, progress: Int) =
        paint(N.EVENT_MP_TOTAL_BLOCK_TIME, appContext, "success", duration, durationForOpen, errorMsg, everStopped, null, progress)

    /**
     * Same param set as mpCpJsLoadResult; only the event name differs.
     */
    @JvmStatic
    fun mpJsLoadResult(appContext: BdpAppContext?, resultType: String?, duration: Long, errorMsg: String?) {
        ev(N.EVENT_MP_JS_LOAD_RESULT, appContext).kv(K.PARAMS_RESULT_TYPE, resultType).kv(K.PARAMS_DURATION, duration)
            .kv(K.PARAMS_ERROR_MSG, errorMsg).flush()
    }

    @JvmStatic
    fun mpCpJsLoadResult(appContext: BdpAppContext?, resultType: String?, duration: Long, errorMsg: String?) {
        ev(N.EVENT_MP_CPJS_LOAD_RESULT, appContext).kv(K.PARAMS_RESULT_TYPE, resultType).kv(K.PARAMS_DURATION, duration)
            .kv(K.PARAMS_ERROR_MSG, errorMsg).flush()
    }

    @JvmStatic
    fun mpSkeletonShow(appContext: BdpAppContext?, isFirstPage: Boolean, pagePath: String?) {
        ev(N.EVENT_MP_SKELETON_SHOW, appContext).kv(K.PARAMS_IS_FIRST_PAGE, isFirstPage).kv(K.PARAMS_PAGE_PATH, pagePath).flush()
    }

    @JvmStatic
    fun mpSchemaAssess(appContext: BdpAppContext?, schemaInfo: Any?) {
        // schemaInfo is typed Any and sent as its toString text; a null stays null through the
        // safe call.
        ev(N.EVENT_MP_SCHEMA_ASSESS, appContext).kv(K.PARAMS_MP_SCHEMA_STRING, schemaInfo?.toString()).flush()
    }

    @JvmStatic
    fun mpHostprocessInit(schemaInfo: SchemaInfo?, hostStartUpElapsedRealtime: Long, triggerFrom: Any?) {
        // The duration is computed here as elapsedRealtime now minus the start-up time, so the
        // caller must pass a value from the same clock. Start-up at 10,000 and a call at 10,450
        // give 450 ms.
        ev(N.EVENT_MP_HOSTPROCESS_INIT, schemaInfo)
            .kv(K.PARAMS_DURATION, android.os.SystemClock.elapsedRealtime() - hostStartUpElapsedRealtime)
            .kv(K.PARAMS_TRIGGER_FROM, triggerFrom).flush()
    }

    @JvmStatic
    fun mpTTWebViewLoading(schemaInfo: SchemaInfo?, result: String?, msg: String?, duration: Long) {
        // Bound only to the schema; duration is sent under the download-cost key.
        ev(N.EVENT_MP_TTWEBVIEW_LOADING, schemaInfo).kv(K.PARAMS_TTWEBVIEW_LOAD_RESULT, result).kv(K.PARAMS_MSG, msg)
            .kv(K.PARAMS_DOWNLOAD_TTWEBVIEW_COST, duration).flush()
    }

    @JvmStatic
    fun mpSchemaReplacementResult(originalSchema: String?, realSchema: String?, requestType: Any?, msg: String?, fromType: Int, duration: Long) {
        // Built from the event name alone, with neither an app context nor a schema.
        Event.builder(N.EVENT_MP_SCHEMA_REPLACEMENT_RESULT)
            .kv(K.PARAMS_PLUG_ORIGIN_SCHEMA, originalSchema).kv(K.PARAMS_PLUG_RESULT_SCHEMA, realSchema)
            .kv(K.PARAMS_REQUEST_TYPE, requestType).kv(K.PARAMS_PLUG_ERR_MSG, msg)
            .kv(K.PARAMS_PLUG_FROM_TYPE, fromType).kv(K.PARAMS_PLUG_DURATION, duration).flush()
    }

    /** The local package status of the running app for blank-screen reports: how its meta was obtained, -1 if unknown. */
    @JvmStatic
    fun getLocalPkg(appContext: BdpAppContext?): Int = appContext?.appInfo?.metaInfo?.fromType ?: -1
    //#endregion

    //#region interactive (mp_interactive_*)
    @JvmStatic
    fun mpInteractiveStart(appContext: BdpAppContext?) = ev(N.MP_INTERACTIVE_ENTER_START, appContext).flush()

    @JvmStatic
    fun mpInteractivePause(appContext: BdpAppContext?) = ev(N.MP_INTERACTIVE_PAUSE, appContext).flush()

    @JvmStatic
    fun mpInteractiveResume(appContext: BdpAppContext?) = ev(N.MP_INTERACTIVE_RESUME, appContext).flush()

    @JvmStatic
    fun mpInteractiveResult(appContext: BdpAppContext?, result: Boolean) {
        // The boolean becomes the string success or fail.
        ev(N.MP_INTERACTIVE_ENTER_RESULT, appContext).kv(K.PARAMS_INTERACTIVE_RESULT_TYPE, if (result) "success" else "fail").flush()
    }
    //#endregion

    //#region version and settings
    @JvmStatic
    fun mpVersionInfo(appContext: BdpAppContext?, isLatest: Boolean, currentVersion: String?, versionCode: Long) {
        // is_latest is spelled inline, while the version name and code use the shared key
        // constants.
        ev(N.EVENT_MP_VERSION_INFO, appContext).kv("is_latest", isLatest).kv(K.PARAMS_MP_CURRENT_VERSION, currentVersion)
            .kv(K.PARAMS_CURRENT_VERSION_CODE, versionCode).flush()
    }

    @JvmStatic
    fun mpAsyncNotify(appContext: BdpAppContext?, latestVersion: String?, currentVersion: String?) {
        // mp_async_notify and mp_async_apply carry the same two version params; only the event
        // name tells them apart.
        ev("mp_async_notify", appContext).kv(K.PARAMS_MP_LATEST_VERSION, latestVersion).kv(K.PARAMS_MP_CURRENT_VERSION, currentVersion).flush()
    }

    @JvmStatic
    fun mpAsyncApply(appContext: BdpAppContext?, latestVersion: String?, currentVersion: String?) {
        ev("mp_async_apply", appContext).kv(K.PARAMS_MP_LATEST_VERSION, latestVersion).kv(K.PARAMS_MP_CURRENT_VERSION, currentVersion).flush()
    }

    @JvmStatic
    fun mpSettingsVersion(appContext: BdpAppContext?, settingTime: Long, requestDelay: Long) {
        ev(N.EVENT_MP_SETTINGS_VERSION, appContext).kv("setting_time", settingTime).kv("request_delay", requestDelay).flush()
    }

    @JvmStatic
    fun mpPluginConfigMergeStart(appContext: BdpAppContext?, pluginName: String?, type: String?) {
        // Start and result share the plugin name and type keys; the result then adds error code,
        // message and separate load and merge durations.
        ev(N.EVENT_MP_PLUGIN_CONFIG_LOAD_START, appContext).kv(K.PARAMS_PLUGIN_NAME, pluginName).kv(K.PARAMS_PLUG_TYPE, type).flush()
    }

    @JvmStatic
    fun mpPluginConfigMergeResult(appContext: BdpAppContext?, pluginName: String?, type: String?, errorCode: Int, errorMsg: String?,
                                  loadDuration: Long, mergeDuration: Long) {
        ev(N.EVENT_MP_PLUGIN_CONFIG_LOAD_RESULT, appContext).kv(K.PARAMS_PLUGIN_NAME, pluginName).kv(K.PARAMS_PLUG_TYPE, type)
            .kv(K.PARAMS_ERROR_CODE, errorCode).kv(K.PARAMS_ERROR_MSG, errorMsg)
            .kv(K.PARAMS_PLUGIN_CONFIG_LOAD_DURATION, loadDuration).kv(K.PARAMS_PLUGIN_CONFIG_MERGE_DURATION, mergeDuration).flush()
    }

    @JvmStatic
    fun mpHotReloadStart(appContext: BdpAppContext?, isFirstScreen: Boolean, pageUrl: String?, isFirstTimeInLifeCycle: Boolean, nthTry: Int) {
        // first_time_in_lifecycle and nth_try use the same inline keys here and in
        // mpHotReloadResult, so the start and result events line up on them.
        ev(N.EVENT_MP_HOT_RELOAD_START, appContext).kv(K.PARAMS_IS_FIRST_PAGE, isFirstScreen).kv(K.PARAMS_PAGE_URL, pageUrl)
            .kv("first_time_in_lifecycle", isFirstTimeInLifeCycle).kv("nth_try", nthTry).flush()
    }

    @JvmStatic
    fun mpHotReloadResult(appContext: BdpAppContext?, result: String?, msg: String?, isFirstScreen: Boolean, pageUrl: String?, duration: Long,
                          isFirstTimeInLifeCycle: Boolean, nthTry: Int, everStopped: Boolean) {
        // Only the result event carries ever_stopped and the duration, which goes under the
        // hot-reload duration key rather than the generic one.
        ev(N.EVENT_MP_HOT_RELOAD_RESULT, appContext).kv(K.PARAMS_HOT_RELOAD_RESULT, result).kv(K.PARAMS_MSG, msg)
            .kv(K.PARAMS_IS_FIRST_PAGE, isFirstScreen).kv(K.PARAMS_PAGE_URL, pageUrl).kv(K.PARAMS_HOT_RELOAD_DURATION, duration)
            .kv("first_time_in_lifecycle", isFirstTimeInLifeCycle).kv("nth_try", nthTry).kv(K.PARAMS_EVER_STOPPED, everStopped).flush()
    }

    @JvmStatic
    fun mpDiskOccupy(context: Context?, params: JSONObject?) {
        // Not tied to an app context. The params object's entries become the event's params, and a
        // null object is replaced by an empty one, so the event is still sent.
        Event.builder(N.EVENT_MP_STORAGE_OCCUPY).addKVJsonObject(params ?: JSONObject()).flush()
    }

    @JvmStatic
    fun mpTechnologyMsg(appContext: BdpAppContext?, msg: String?) {
        ev(N.EVENT_MP_TECHNOLOGY_MSG, appContext).kv(K.PARAMS_MSG, msg).flush()
    }
    //#endregion

    //#region network
    @JvmStatic
    fun mpRequestTtnetResult(appContext: BdpAppContext?, statusCode: Int, message: String?, url: String?, isIpc: Boolean, duration: Long) {
        // isIpc and duration go under the network key constants, beside status code, message and
        // url.
        ev(N.EVENT_MP_REQUEST_TTNET_RESULT, appContext).kv(K.PARAMS_NET_STATUS_CODE, statusCode).kv(K.PARAMS_NET_MESSAGE, message)
            .kv(K.PARAMS_NET_URL, url).kv(K.PARAMS_NET_IS_IPC, isIpc).kv(K.PARAMS_NET_NET_DURATION, duration).flush()
    }

    @JvmStatic
    fun mpAppendHostCookie(appContext: BdpAppContext?, url: String?, apiName: String?, hostDomainCookie: Boolean, hostLoginCookie: Boolean) {
        ev(N.EVENT_MP_APPEND_HOST_COOKIE, appContext).kv(K.PARAMS_NET_URL, url).kv(K.PARAMS_API_NAME, apiName)
            .kv(K.PARAMS_HOST_DOMAIN_COOKIE, hostDomainCookie).kv(K.PARAMS_HOST_LOGIN_COOKIE, hostLoginCookie).flush()
    }

    @JvmStatic
    fun mpCookieStore(appContext: BdpAppContext?, addMiniAppDomainCookie: Boolean, appId: String?) {
        ev(N.EVENT_MP_COOKIE_STORE, appContext).kv("add_domain_cookie", addMiniAppDomainCookie).kv(K.PARAMS_APPID, appId).flush()
    }

    @JvmStatic
    fun mpReportUploadLocation(appContext: BdpAppContext?, url: String?, type: Int, hitTip: String?) {
        // type is an Int sent under the generic type key; hit_tip is spelled inline.
        ev("mp_report_upload_location", appContext).kv(K.PARAMS_NET_URL, url).kv(K.PARAMS_TYPE, type).kv("hit_tip", hitTip).flush()
    }
    //#endregion

    //#region remote debug
    @JvmStatic
    fun mpRemoteDebugStart(appContext: BdpAppContext?, ideVersion: String?, ideOs: String?, ideDeviceId: String?, ideUserId: String?, inspectVersion: String?) {
        ev(N.MP_REMOTE_DEBUG_START, appContext).kv(K.PARAMS_IDE_VERSION, ideVersion).kv(K.PARAMS_IDE_OS, ideOs)
            .kv(K.PARAMS_IDE_DEVICE_ID, ideDeviceId).kv(K.PARAMS_IDE_USER_ID, ideUserId).kv(K.PARAMS_INSPECT_VERSION, inspectVersion).flush()
    }

    @JvmStatic
    fun mpRemoteDebugRetry(appContext: BdpAppContext?, type: Any?) {
        // type is sent as whatever object the caller passes.
        ev(N.MP_REMOTE_DEBUG_RETRY, appContext).kv(K.PARAMS_TYPE, type).flush()
    }

    @JvmStatic
    fun mpRemoteDebugResult(appContext: BdpAppContext?, event: String?, duration: Long, code: Int, msg: String?) {
        // The caller's event string fills result_type, so the caller names the outcome rather than
        // passing a boolean.
        ev(N.MP_REMOTE_DEBUG_RESULT, appContext).kv(K.PARAMS_RESULT_TYPE, event).kv(K.PARAMS_DURATION, duration)
            .kv(K.PARAMS_CODE, code).kv(K.PARAMS_MSG, msg).flush()
    }
    //#endregion

    //#region follow, share, subscribe auth
    private fun follow(name: String, appContext: BdpAppContext?, isGame: Boolean, appId: String?, appName: String?) =
        ev(name, appContext).kv("is_game", isGame).kv(K.PARAMS_APPID, appId).kv(K.PARAMS_MP_NAME, appName)

    /**
     * Each follow event starts from follow, which already sets is_game, app id and app name, and
     * then adds at most one more param before flushing.
     */
    @JvmStatic
    fun mpAccountFollowClick(appContext: BdpAppContext?, isGame: Boolean, appId: String?, appName: String?) =
        follow(N.EVENT_MP_ACCOUNT_FOLLOW_CLICK, appContext, isGame, appId, appName).flush()

    @JvmStatic
    fun mpAccountFollowCheckResult(appContext: BdpAppContext?, isGame: Boolean, appId: String?, appName: String?, hasFollowed: Boolean) =
        follow(N.EVENT_MP_ACCOUNT_FOLLOW_CHECK_RESULT, appContext, isGame, appId, appName).kv(K.PARAMS_CHECK_RESULT, hasFollowed).flush()

    /**
     * success becomes the string success or fail under the result key; the popup result puts its
     * own string under that same key.
     */
    @JvmStatic
    fun mpAccountFollowResult(appContext: BdpAppContext?, isGame: Boolean, appId: String?, appName: String?, success: Boolean) =
        follow(N.EVENT_MP_ACCOUNT_FOLLOW_RESULT, appContext, isGame, appId, appName).kv(K.PARAMS_RESULT, if (success) "success" else "fail").flush()

    @JvmStatic
    fun mpAccountFollowPopupShow(appContext: BdpAppContext?, isGame: Boolean, appId: String?, appName: String?) =
        follow(N.EVENT_MP_ACCOUNT_FOLLOW_POPUP_SHOW, appContext, isGame, appId, appName).flush()

    @JvmStatic
    fun mpAccountFollowPopupResult(appContext: BdpAppContext?, isGame: Boolean, appId: String?, appName: String?, result: String?) =
        follow(N.EVENT_MP_ACCOUNT_FOLLOW_POPUP_RESULT, appContext, isGame, appId, appName).kv(K.PARAMS_RESULT, result).flush()

    @JvmStatic
    fun mpShareResult(appContext: BdpAppContext?, shareType: String?, shareMethod: String?, channel: String?, platform: String?,
                      result: String?, errorMsg: String?) {
        // The share result goes under the result-type key, as in the load events, not the plain
        // result key used by the follow events.
        ev("mp_share_result", appContext).kv(K.PARAMS_SHARE_TYPE, shareType).kv(K.PARAMS_SHARE_METHOD, shareMethod)
            .kv(K.PARAMS_CHANNEL, channel).kv(K.PARAMS_SHARE_PLATFORM, platform).kv(K.PARAMS_RESULT_TYPE, result)
            .kv(K.PARAMS_ERROR_MSG, errorMsg).flush()
    }

    /**
     * The show, allow and reject events share one shape: only the template type, under the type
     * key.
     */
    @JvmStatic
    fun mpNotifyAuthShow(appContext: BdpAppContext?, templateType: Any?) =
        ev(N.EVENT_MP_NOTIFY_AUTH_SHOW, appContext).kv(K.PARAMS_TYPE, templateType).flush()

    @JvmStatic
    fun mpNotifyAuthAllow(appContext: BdpAppContext?, templateType: Any?) =
        ev(N.EVENT_MP_NOTIFY_AUTH_ALLOW, appContext).kv(K.PARAMS_TYPE, templateType).flush()

    @JvmStatic
    fun mpNotifyAuthReject(appContext: BdpAppContext?, templateType: Any?) =
        ev(N.EVENT_MP_NOTIFY_AUTH_REJECT, appContext).kv(K.PARAMS_TYPE, templateType).flush()
    //#endregion
}
