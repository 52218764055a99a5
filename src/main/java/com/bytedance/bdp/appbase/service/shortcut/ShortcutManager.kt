/*
 * Status checks ask the platform shortcut manager directly and answer at once. An install creates
 * a ProcessChainInstall on the main looper, keeps it in a map keyed by its id while it runs, and
 * removes it when the chain reports success or failure. Chain failures are mapped from the
 * internal ResultType to the caller's ShortcutError. The map is the state install and release
 * share: release empties it and ends each chain still held.
 */
package com.bytedance.bdp.appbase.service.shortcut

import android.os.Looper
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutRequest
import com.bytedance.bdp.appbase.service.protocol.shortcut.entity.ShortcutResultCallback
import com.bytedance.bdp.appbase.service.shortcut.chain.AbstractProcessChain
import com.bytedance.bdp.appbase.service.shortcut.chain.ProcessChainInstall
import com.bytedance.bdp.appbase.service.shortcut.entity.ResultType
import com.bytedance.bdp.appbase.service.shortcut.supprot.CustomShortcutManagerCompat

/**
 * The desktop shortcut of one app context: reads its state and installs it through a
 * ProcessChainInstall per request.
 */
internal class ShortcutManager(private val context: BdpAppContext) {
    /**
     * Install chains still running, keyed by chain id; every access locks the map itself.
     */
    private val chains = HashMap<String, AbstractProcessChain>()

    fun checkStatus(request: ShortcutRequest, callback: ShortcutResultCallback?) {
        val applicationContext = context.applicationContext
        // Without pin support the caller gets FEATURE_UNSUPPORTED and no shortcut state is read.
        if (!CustomShortcutManagerCompat.isRequestPinShortcutSupported(applicationContext)) {
            callback?.onFail(ShortcutResultCallback.ShortcutError.FEATURE_UNSUPPORTED)
            return
        }
        val state = CustomShortcutManagerCompat.getShortcutState(applicationContext, request.shortcutEntity)
        callback?.onSuccess(ShortcutResultCallback.ShortcutInfo(state.exist, state.needUpdate))
    }

    fun install(request: ShortcutRequest, callback: ShortcutResultCallback?) {
        val chain = ProcessChainInstall(context, request, Looper.getMainLooper())
        // Stored before proceed, so a chain that finishes at once still finds its entry to remove
        // and release can reach a running one.
        synchronized(chains) { chains[chain.id] = chain }
        chain.proceed(object : AbstractProcessChain.Callback() {
            override fun onSuccess(shortcutInfo: ShortcutResultCallback.ShortcutInfo?) {
                synchronized(chains) { chains.remove(chain.id) }
                callback?.onSuccess(shortcutInfo)
            }

            override fun onFail(resultType: ResultType) {
                synchronized(chains) { chains.remove(chain.id) }
                callback?.onFail(toShortcutError(resultType))
            }
        })
    }

    /**
     * Both permission denials become PERMISSION_DENY and both unsupported cases
     * FEATURE_UNSUPPORTED; for example ROM_PERMISSION_DENY gives PERMISSION_DENY, and any unlisted
     * type becomes FAIL.
     */
    private fun toShortcutError(type: ResultType): ShortcutResultCallback.ShortcutError = when (type) {
        ResultType.PERMISSION_DENY, ResultType.ROM_PERMISSION_DENY -> ShortcutResultCallback.ShortcutError.PERMISSION_DENY
        ResultType.DEVICE_UNSUPPORTED, ResultType.FEATURE_UNSUPPORTED -> ShortcutResultCallback.ShortcutError.FEATURE_UNSUPPORTED
        ResultType.TIME_OUT -> ShortcutResultCallback.ShortcutError.TIMEOUT
        else -> ShortcutResultCallback.ShortcutError.FAIL
    }

    /** Ends the chains still running. */
    fun release() {
        // Copies and clears under the lock, then calls onRelease outside it; a chain that reports
        // afterwards finds its entry already gone.
        val running = synchronized(chains) { chains.values.toList().also { chains.clear() } }
        running.forEach { it.onRelease() }
    }
}
