/*
 * Keeps at most one KeyboardHeightProvider for this app context and forwards height queries and
 * observer changes to it. bind(activity) closes any earlier provider, creates one for the
 * activity, and starts it from a runnable posted to the decor view, so start waits for the view's
 * queued work. Before bind, or after unBind, the height reads as 0 and observer calls do nothing.
 * Each method first checks the change-redirect and returns early when it reports isSupported.
 */
package com.tt.miniapp.keyboarddetect

import androidx.fragment.app.FragmentActivity

import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.frontendapiinterface.IKeyboardObserver
import com.tt.miniapp.base.MiniAppContext

import java.util.concurrent.atomic.AtomicInteger

class KeyBoardHeightService(mAppContext: MiniAppContext) : ContextService<MiniAppContext>(mAppContext) {
    var keyboardId = 0
    var keyboardHeightProvider: KeyboardHeightProvider? = null
        /**
         * Set only by bind and unBind, so callers can read but not replace the provider.
         */
        private set

    /**
     * Closes the provider and drops the reference, so onDestroy() then closes nothing.
     */
    fun unBind() {
        keyboardHeightProvider?.close()
        keyboardHeightProvider = null
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 73777).isSupported) return
        // Unlike unBind, this keeps the reference after closing it.
        keyboardHeightProvider?.close()
    }

    fun getKeyboardHeight(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 73779)
        if (result.isSupported) return result.result as Int
        // Falls back to 0 when no provider is bound.
        return keyboardHeightProvider?.getKeyboardHeight() ?: 0
    }

    fun addObserver(observer: IKeyboardObserver) {
        if (PatchProxy.proxy(arrayOf<Any?>(observer), this, changeQuickRedirect, false, 73775).isSupported) return
        keyboardHeightProvider?.addObserver(observer)
    }

    fun bind(activity: FragmentActivity) {
        if (PatchProxy.proxy(arrayOf<Any?>(activity), this, changeQuickRedirect, false, 73778).isSupported) return
        // A new provider replaces any earlier one after closing it; observers added before this
        // call are dropped, since they need a provider.
        keyboardHeightProvider?.close()
        keyboardHeightProvider = KeyboardHeightProvider(activity)
        activity.window
                .decorView.post(object : Runnable {
                    override fun run() {
                        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 73774).isSupported) return
                        // Reads the field when the runnable runs, not when it was posted. If
                        // unBind ran in between, nothing starts. If bind ran again, each pending
                        // runnable starts the newest provider.
                        keyboardHeightProvider?.start()
                    }
                })
    }

    fun removeObserver(observer: IKeyboardObserver) {
        if (PatchProxy.proxy(arrayOf<Any?>(observer), this, changeQuickRedirect, false, 73776).isSupported) return
        keyboardHeightProvider?.removeObserver(observer)
    }

    companion object {
        @JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
        private val ID = AtomicInteger(0)
        fun create(): Int {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 73773)
            if (result.isSupported) return result.result as Int
            // Shared by all instances and atomic, so concurrent callers get distinct values; the
            // first call returns 1.
            return ID.incrementAndGet()
        }
    }
}
