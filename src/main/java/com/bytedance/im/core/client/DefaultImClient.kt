/*
 * Gives every ImClientCallback member a do-nothing default, so a subclass overrides only what it
 * needs. Each getter returns null, each status flag returns false and each hook does nothing.
 */
package com.bytedance.im.core.client

import com.bytedance.im.core.internal.queue.RequestItem
import com.bytedance.im.core.internal.utils.ISP
import com.bytedance.im.core.setting.ImSetting

abstract class DefaultImClient : ImClientCallback {
    override fun getEngineInstance(): EngineInstance? {
        return null
    }

    override fun getSetting(): ImSetting? {
        return null
    }

    override fun getListener(): ClientListener? {
        return null
    }

    override fun getIsp(ip: String?): ISP? {
        return null
    }

    /**
     * This is the only member with a real value by default: the wall-clock time in milliseconds
     * from System.currentTimeMillis.
     */
    override fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    override fun clearState() {

    }

    override fun onStatusChanged(status: Int, channel: Int) {

    }

    override fun onRequestFinished(item: RequestItem?) {

    }

    override fun getExtra(): MutableMap<String, String>? {
        return null
    }

    /**
     * Until these are overridden, the client reports itself disabled, not ready, offline, not
     * paused and not in debug mode.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun isOnline(): Boolean {
        return false
    }

    override fun isPaused(): Boolean {
        return false
    }

    override fun isDebug(): Boolean {
        return false
    }
}
