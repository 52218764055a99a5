/*
 * Tracks live-player components whose stream URLs are under a remote content audit, and tells a
 * player when its stream is rejected. onUpdateLive checks a settings switch. It then either reuses
 * a cached rejection for the URL or calls tryStartLiveAudit, which creates an audit task, stores a
 * LiveAuditModel keyed by component id, and starts a shared polling loop. checkAuditStateRunnable
 * drops entries whose components are gone, queries all remaining audit ids in one request, and
 * reposts itself after the poll interval until the map is empty. Rejected entries are removed,
 * their URL and message are cached, and the player is notified on the main thread.
 */
package com.tt.miniapp.liveplayer.liveaudit

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.liveplayer.LivePlayer
import com.tt.miniapp.component.nativeview.liveplayer.LivePlayerComponent
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class LiveAuditManager(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    /**
     * Read from settings on first access only. It defaults to 0 when the settings object or key is
     * missing, and only the value 1 turns auditing on.
     */
    private val auditOpenSwitchLazy = lazy {
        val jsonObject = SettingsDAO.getJSONObject(appContext.applicationContext, Settings.BDP_LIVE_PLAYER_AUDIT)
        jsonObject?.optInt("open", 0) ?: 0
    }

    /**
     * poll_interval is in seconds and becomes milliseconds here, so the default 30 gives 30000L.
     * The same delay is used between task-creation retries.
     */
    private val pollIntervalLazy = lazy {
        val jsonObject = SettingsDAO.getJSONObject(appContext.applicationContext, Settings.BDP_LIVE_PLAYER_AUDIT)
        val interval = jsonObject?.optInt("poll_interval", 30) ?: 30
        interval * 1000L
    }
    /**
     * Compared against the attempt counter in tryStartLiveAudit. With the default 1, attempt 0 may
     * fail and one more attempt follows.
     */
    private val retryCountLazy = lazy {
        val jsonObject = SettingsDAO.getJSONObject(appContext.applicationContext, Settings.BDP_LIVE_PLAYER_AUDIT)
        jsonObject?.optInt("retry_count", 1) ?: 1
    }

    private fun getRetryCount(): Int {
        return retryCountLazy.value
    }

    /**
     * componentId,LiveAuditModel
     */
    private val liveAuditLists = ConcurrentHashMap<Int, LiveAuditModel>()
    /**
     * Maps a rejected stream URL to its rejection text. A later component using the same URL is
     * rejected at once, without a new audit task.
     */
    private val auditNoPassList = HashMap<String, String>()
    /**
     * Set while a poll run is posted or in flight, and cleared wherever the loop stops. It keeps
     * TYPE_START from launching a second loop.
     */
    private var isPollingLiveAuditState = false

    companion object {
        private const val TAG = "LiveAuditManager"
        private const val TYPE_START = 1
        private const val TYPE_POLL = 2

        /**
         * Only AUDIT_RESULT_NO_PASS is acted on; any other result leaves the entry to be polled
         * again.
         */
        private const val AUDIT_RESULT_NO_AUDIT = 1 //未审核
        private const val AUDIT_RESULT_NO_PASS = 3 //未通过
    }

    private val checkAuditStateRunnable = object : Runnable {
        override fun run() {
            BdpLogger.d(TAG, "checkAuditStateRunnable run")
            // An empty map ends the loop and clears the flag, so the next TYPE_START begins a
            // fresh one.
            if (liveAuditLists.size < 1) {
                isPollingLiveAuditState = false
                BdpLogger.i(TAG, "liveAuditLists.size  == 0")
                return
            }
            val auditIds = JSONArray()
            // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
            // weakly consistent.
            for (auditModel in liveAuditLists.values) {
                if (checkLiveComponentIsExist(auditModel.componentId)) {
                    auditIds.put(auditModel.auditId)
                } else {
                    onRemoveLive(auditModel.componentId)
                }
            }
            if (auditIds.length() < 1) {
                BdpLogger.i(TAG, "auditIds.size  == 0")
                isPollingLiveAuditState = false
                return
            }
            // The response object is keyed by audit id, and each value carries audit_result and
            // copy_writer.
            LiveAuditRequester(appContext).checkAuditResult(auditIds, object : LiveAuditRequester.CheckAuditResultListener {
                override fun onSuccess(data: JSONObject) {
                    val keys = data.keys()
                    for (key in keys) {
                        val jsonObject = data[key] as JSONObject?
                        val auditResult = jsonObject?.optInt("audit_result", 0)
                        val copyWriter = jsonObject?.optString("copy_writer")
                        if (auditResult == AUDIT_RESULT_NO_PASS) {
                            processLiveAuditNotPass(key, copyWriter)
                        }
                    }

                    // Checked after rejections have removed their entries, so the loop continues
                    // only while audits remain pending.
                    if (liveAuditLists.size > 0) {
                        BdpLogger.d(TAG, "startCheckLiveState next")
                        startCheckLiveState(TYPE_POLL)
                    } else {
                        BdpLogger.i(TAG, "size ==0  stop poll")
                        isPollingLiveAuditState = false
                    }

                }

                override fun onFail(msg: String) {
                    BdpLogger.i(TAG, msg)
                    // A failed request simply tries again after the next interval while entries
                    // remain.
                    if (liveAuditLists.size > 0) {
                        startCheckLiveState(TYPE_POLL)
                    } else {
                        isPollingLiveAuditState = false
                    }
                }

            })
        }

    }

    /**
     * Does nothing unless a poll loop is already marked active. Otherwise it checks one audit id
     * right away instead of waiting for the next scheduled poll.
     */
    private fun firstCheckLiveState(auditId: String) {
        if (!isPollingLiveAuditState) {
            return
        }
        val auditIds = JSONArray()
        auditIds.put(auditId)
        LiveAuditRequester(appContext).checkAuditResult(auditIds, object : LiveAuditRequester.CheckAuditResultListener {
            override fun onFail(msg: String) {
                BdpLogger.i(TAG, msg)
            }

            override fun onSuccess(data: JSONObject) {
                val keys = data.keys()
                for (key in keys) {
                    // Each key is handled in its own try, so a malformed entry is logged without
                    // skipping the rest.
                    try {
                        val jsonObject = data[key] as JSONObject?
                        jsonObject?.let {
                            val auditResult = jsonObject.optInt("audit_result", 0)
                            val copyWriter = jsonObject.optString("copy_writer")
                            if (auditResult == AUDIT_RESULT_NO_PASS) {
                                BdpLogger.i(TAG, "firstCheckLiveState:No pass,auditID:$key")
                                processLiveAuditNotPass(key, copyWriter)
                            }
                        }

                    } catch (e: Exception) {
                        BdpLogger.e(TAG, e)
                    }
                }
            }

        })
    }

    /**
     * TYPE_START posts immediately, and only when no loop is active. TYPE_POLL always posts with
     * the poll-interval delay and is used by the loop to reschedule itself.
     */
    private fun startCheckLiveState(type: Int) {
        when (type) {
            TYPE_START -> {
                if (!isPollingLiveAuditState) {
                    isPollingLiveAuditState = true
                    BdpPool.postLogic(checkAuditStateRunnable)
                }
            }
            TYPE_POLL -> {
                isPollingLiveAuditState = true
                BdpPool.postLogic(getPollInterval(), checkAuditStateRunnable)
            }
        }
    }

    /**
     * Called both for components that no longer exist and for rejected streams; after removal, the
     * next poll no longer queries that component's audit id.
     */
    fun onRemoveLive(componentId: Int) {
        try {
            liveAuditLists.remove(componentId)
            BdpLogger.i(TAG, "componentId:$componentId")
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }
    }

    /**
     * retry counts the attempts already made. With retry_count 1, a failure at 0 reposts with 1
     * after the interval, and a second failure stops because 1 < 1 is false.
     */
    fun tryStartLiveAudit(url: String, componentId: Int, retry: Int) {
        LiveAuditRequester(appContext).createAuditTask(url, object : LiveAuditRequester.CreateAuditTaskListener {
            override fun onSuccess(auditId: String) {
                BdpLogger.d(TAG, "startCheckLiveState,id:$componentId url:$url retry:$retry")
                val liveAuditModel = LiveAuditModel(componentId, auditId, url)
                // Replaces any earlier model for this component, so later polls use the new audit
                // id.
                liveAuditLists[componentId] = liveAuditModel
                firstCheckLiveState(auditId)
                startCheckLiveState(TYPE_START)
            }

            override fun onFail(msg: String) {
                BdpLogger.i(TAG, "retry:$retry", msg)
                if (retry < getRetryCount()) {
                    BdpPool.postLogic(getPollInterval(), object : Runnable {
                        override fun run() {
                            tryStartLiveAudit(url, componentId, retry + 1)
                        }
                    })
                }
            }

        })
    }

    /**
     * If the same component and URL are already tracked, nothing happens. A new URL for a tracked
     * component starts a new task that replaces its entry.
     */
    internal fun onUpdateLive(component: LivePlayerComponent, livePlayer: LivePlayer, url: String) {
        BdpLogger.i(TAG, "componentId:${component.componentId}")
        if (getAuditOpenSwitch() != 1) {
            BdpLogger.i(TAG, "live player audit close")
            return
        }
        val componentId = component.componentId
        if (checkoutAuditExist(componentId, url)) {
            BdpLogger.i(TAG, "checkoutAuditExist,id:$componentId url:$url")
        } else {
            // A URL rejected earlier is refused locally from the cache, with no request sent.
            if (auditNoPassList.containsKey(url)) {
                BdpLogger.i(TAG, "url had not pass:$componentId url:$url")
                val message = auditNoPassList[url]
                processLiveAuditNotPass(livePlayer, message ?: "")
            } else {
                tryStartLiveAudit(url, componentId, 0)
            }
        }
    }

    /**
     * Used for the cached-rejection path, where the player is already known; the UI call is moved
     * to the main thread.
     */
    private fun processLiveAuditNotPass(livePlayer: LivePlayer, copyWriter: String) {
        BdpPool.runOnMain {
            livePlayer.auditNoPass(copyWriter)
        }
    }

    /**
     * An entry counts only when both the component id and the URL match.
     */
    private fun checkoutAuditExist(componentId: Int, url: String): Boolean {
        val auditModel = liveAuditLists[componentId]
        return auditModel != null && TextUtils.equals(auditModel.url, url)
    }

    /**
     * Scans every tracked model for the audit id. If the component is missing or its view is not a
     * LivePlayer, the entry stays in the map; a missing component is pruned on the next poll.
     */
    private fun processLiveAuditNotPass(auditId: String, copyWriter: String?) {
        BdpLogger.i(TAG, "live not pass:$auditId")
        for (auditModel in liveAuditLists.values) {
            if (TextUtils.equals(auditModel.auditId, auditId)) {
                BdpLogger.i(TAG, "process,auditId:" + auditId + "id:" + auditModel.componentId + " url:" + auditModel.url)
                val component = appContext.getService(NativeComponentService::class.java).getComponent(auditModel.componentId)
                if (component != null && component.view is LivePlayer) {
                    onRemoveLive(auditModel.componentId)
                    val livePlayer = component.view as LivePlayer?

                    BdpPool.runOnMain {
                        livePlayer?.auditNoPass(copyWriter)
                    }

                    // Cached after notifying, so onUpdateLive later short-circuits for this URL. A
                    // null message is stored as an empty string.
                    auditNoPassList[auditModel.url] = copyWriter ?: ""
                }
            }
        }
    }

    private fun getAuditOpenSwitch(): Int {
        return auditOpenSwitchLazy.value
    }

    private fun getPollInterval(): Long {
        return pollIntervalLazy.value
    }

    /**
     * A component counts as existing only while NativeComponentService still returns it for the
     * id.
     */
    private fun checkLiveComponentIsExist(componentId: Int): Boolean {

        return appContext.getService(NativeComponentService::class.java).getComponent(componentId) != null
    }

}
