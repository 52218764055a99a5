/*
 * Keeps debug-only network switches and an in-memory log of captured request and response dumps.
 * The switches are booleans stored in the "network_toolbox" SharedPreferences, which BdpAppKVUtil
 * provides for the host application. Readers return false and setters do nothing unless
 * DebugUtil.debug() or ChannelUtil.isLocalTest() is true. captureCpRequest adds a dump only when
 * that gate passes and the capture switch is on; getCaptureCpRequests and clearCaptureCpRequest
 * read and empty the same list under the object's monitor. Most methods first call
 * PatchProxy.proxy, and when its result reports isSupported they return that result instead of
 * running their own body.
 */
package com.bytedance.bdp.app.miniapp.business.net.impl

import android.content.SharedPreferences
import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.upload.BdpUploadRequest
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.util.ChannelUtil

object CpRequestDebugger {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Keys in the preferences file. A missing key reads as false, so every switch starts off.
     */
    private const val GLOBAL_CAPTURE = "global_capture_request"
    private const val GLOBAL_BDP_COMMON_PARAMS = "global_bdp_common_params"
    private const val GLOBAL_HOST_DOMAIN_COOKIES = "global_host_domain_cookie"
    private const val GLOBAL_HOST_COMMON_PARAMS = "global_host_common_params"
    private const val GLOBAL_HOST_LOGIN_COOKIES = "global_host_login_cookie"
    private const val GLOBAL_TTNET = "global_ttnet"
    private const val GLOBAL_IPC_MAIN_REQUEST = "global_ipc_main_request"

    /**
     * Captured request and response dumps, one string per request.
     */
    private val cpRequestRecords = ArrayList<String>()

    /**
     * Kotlin's default lazy is synchronized, so the preferences are looked up at most once, on
     * first access. If the proxy result is supported, that value is cached in place of the host
     * application's file.
     */
    private val lazySp: SharedPreferences by lazy {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9425)
        if (result.isSupported) {
            return@lazy result.result as SharedPreferences
        }

        val hostApplication = BdpManager.getInst()
            .getService(BdpContextService::class.java).hostApplication
        BdpAppKVUtil.getInstance().getSharedPreferences(hostApplication, "network_toolbox")
    }

    /**
     * The proxy is asked again on every read, and the cached lazySp is used only when it declines.
     */
    private val sp: SharedPreferences
        get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9441)
            return if (result.isSupported) result.result as SharedPreferences else lazySp
        }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while captures keep being
     * added. Unlike the other methods it has no debug gate and no proxy call.
     */
    fun getCaptureCpRequests(): List<String> {
        return synchronized(this) { ArrayList(cpRequestRecords) }
    }

    fun clearCaptureCpRequest() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9430).isSupported) return
        synchronized(this) {
            cpRequestRecords.clear()
        }
    }

    /**
     * The steps run in this order: proxy, debug gate, then the capture switch, which checks the
     * gate again and reads preferences, and finally the append. The dump joins the two toString
     * values, so request "A" and response "B" give "A\n\n B\n".
     */
    fun captureCpRequest(request: BdpNetRequest, response: BdpNetResponse) {
        if (PatchProxy.proxy(
                arrayOf(request, response),
                this,
                changeQuickRedirect,
                false,
                9427
            ).isSupported
        ) return
        // Outside debug and local-test builds nothing is recorded, which keeps the list empty.
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        if (!isGlobalCaptureRequest()) return
        synchronized(this) {
            cpRequestRecords.add("$request\n\n $response\n")
        }
    }

    /**
     * Does the same for upload requests, using the same gates and the same dump format as the
     * request overload.
     */
    fun captureCpRequest(request: BdpUploadRequest, response: BdpNetResponse) {
        if (PatchProxy.proxy(arrayOf(request, response), this, changeQuickRedirect, false, 9429).isSupported) return
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        if (!isGlobalCaptureRequest()) return
        synchronized(this) {
            cpRequestRecords.add("$request\n\n $response\n")
        }
    }

    /**
     * Like the other readers, it returns false outside debug or local-test builds, even when the
     * stored value is true.
     */
    fun isGlobalAddBdpCommonParams(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9426)
        if (result.isSupported) return result.result as Boolean
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return false
        return sp.getBoolean(GLOBAL_BDP_COMMON_PARAMS, false)
    }

    fun isGlobalAddHostCommonParams(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9442)
        if (result.isSupported) return result.result as Boolean
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return false
        return sp.getBoolean(GLOBAL_HOST_COMMON_PARAMS, false)
    }

    fun isGlobalAddHostDomainCookie(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9432)
        if (result.isSupported) return result.result as Boolean
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return false
        return sp.getBoolean(GLOBAL_HOST_DOMAIN_COOKIES, false)
    }

    fun isGlobalAddHostLoginCookie(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9436)
        if (result.isSupported) return result.result as Boolean
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return false
        return sp.getBoolean(GLOBAL_HOST_LOGIN_COOKIES, false)
    }

    /**
     * captureCpRequest reads this switch before each append.
     */
    fun isGlobalCaptureRequest(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9428)
        if (result.isSupported) return result.result as Boolean
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return false
        return sp.getBoolean(GLOBAL_CAPTURE, false)
    }

    fun isGlobalIpcMainRequest(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9443)
        if (result.isSupported) return result.result as Boolean
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return false
        return sp.getBoolean(GLOBAL_IPC_MAIN_REQUEST, false)
    }

    fun isGlobalTTNet(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9433)
        if (result.isSupported) return result.result as Boolean
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return false
        return sp.getBoolean(GLOBAL_TTNET, false)
    }

    /**
     * The boolean is passed to the proxy as the Byte 1 or 0. apply() updates the in-memory
     * preferences at once and writes to disk in the background, so the next reader sees the new
     * value straight away.
     */
    fun setGlobalAddBdpCommonParams(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (enable) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9438).isSupported) return
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        sp.edit().putBoolean(GLOBAL_BDP_COMMON_PARAMS, enable).apply()
    }

    /**
     * Writes the same key that isGlobalAddHostDomainCookie reads, even though the two method names
     * differ.
     */
    fun setGlobalAddDomainCookie(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (enable) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9440).isSupported) return
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        sp.edit().putBoolean(GLOBAL_HOST_DOMAIN_COOKIES, enable).apply()
    }

    fun setGlobalAddHostCommonParams(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (enable) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9437).isSupported) return
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        sp.edit().putBoolean(GLOBAL_HOST_COMMON_PARAMS, enable).apply()
    }

    fun setGlobalAddHostLoginCookie(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (enable) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9435).isSupported) return
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        sp.edit().putBoolean(GLOBAL_HOST_LOGIN_COOKIES, enable).apply()
    }

    /**
     * Turning capture off stops new records but keeps those already captured. Call
     * clearCaptureCpRequest to drop them.
     */
    fun setGlobalCaptureRequest(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (enable) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9439).isSupported) return
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        sp.edit().putBoolean(GLOBAL_CAPTURE, enable).apply()
    }

    fun setGlobalIpcMainRequest(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (enable) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9434).isSupported) return
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        sp.edit().putBoolean(GLOBAL_IPC_MAIN_REQUEST, enable).apply()
    }

    /**
     * Outside debug and local-test builds the stored value stays unchanged, and the matching
     * reader would return false regardless.
     */
    fun setGlobalTTNet(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(if (enable) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 9431).isSupported) return
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) return
        sp.edit().putBoolean(GLOBAL_TTNET, enable).apply()
    }


}
