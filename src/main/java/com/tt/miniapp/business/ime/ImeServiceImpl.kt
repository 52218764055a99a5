/*
 * Implements the mini app's input-method service: requests to update or show the keyboard are
 * refused through the callback, while hiding the keyboard goes first to the top page's render view
 * and then to the window of the focused native input component. Each method starts by calling
 * PatchProxy.proxy with the shared changeQuickRedirect field and a method id, and returns at once
 * when the result reports isSupported, using result.result where a value is needed. hideIme calls
 * hideKeyboardForMiniApp, which calls hideSoftInputFromWindow, and each failure is reported as a
 * message string through onFailed.
 */
package com.tt.miniapp.business.ime

import android.app.Application
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.ime.ImeService
import com.bytedance.bdp.appbase.service.protocol.ime.ResultCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.page.MiniAppViewService

class ImeServiceImpl constructor(context: BdpAppContext) : ImeService(context) {
    override fun updateKeyboardValue(value: String, callback: ResultCallback) {
        if (PatchProxy.proxy(arrayOf(value, callback), this, changeQuickRedirect, false, 70529).isSupported) {
            return
        }
        // Keyboard updates end here with a fixed failure, as showIme does below, so callers cannot
        // use this service to change or open the keyboard.
        callback.onFailed("Not supported.")
    }

    override fun showIme(isPassword: Boolean, confirmType: String?, defaultValue: String?, maxLength: Int, isMultiline: Boolean, callback: ResultCallback) {
        if (PatchProxy.proxy(arrayOf((if (isPassword) 1 else 0).toByte(), confirmType, defaultValue, maxLength, (if (isMultiline) 1 else 0).toByte(), callback), this, changeQuickRedirect, false, 70526).isSupported) {
            return
        }
        callback.onFailed("Not supported.")
    }

    override fun hideIme(callback: ResultCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, 70530).isSupported) {
            return
        }
        // Without a current activity nothing is tried; the callback may be null, so the failure
        // reaches only a callback that was given.
        if (appContext.currentActivity == null) {
            callback?.onFailed("Can't get activity.")
            return
        }
        // Goes from the top normal view window to the current page to the render view, any of
        // which may be null; a null at any step skips interception and falls through to the native
        // hide.
        val topNormalViewWindow = appContext.getService(MiniAppViewService::class.java).viewWindowRoot.topNormalViewWindow
        if (topNormalViewWindow != null) {
            val currentPage = topNormalViewWindow.currentPage
            if (currentPage != null) {
                val renderView = currentPage.renderView
                // The render view may intercept only when a callback exists; when it returns true
                // it has taken the request, and this method must not send a second result.
                if (renderView != null && callback != null && renderView.interceptHideKeyBoard(callback)) {
                    return
                }
            }
        }
        hideKeyboardForMiniApp(callback)
    }

    override fun onDestroy() {
    }

    private fun hideKeyboardForMiniApp(callback: ResultCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, 70527).isSupported) {
            return
        }

        // Only the focused input or text area component's view is used; with no such component or
        // no view, the let block is skipped and the failure below is reported.
        appContext.getService(NativeComponentService::class.java).getFocusedInputOrTextAreaComponent()?.view?.let {
            if (hideSoftInputFromWindow(it)) {
                callback?.onSucceed()
            } else {
                callback?.onFailed("Failed to hide soft input method from window.")
            }
            // Leaves the enclosing function so the "Can't get focused input" failure is not also
            // sent after a result.
            return
        }

        callback?.onFailed("Can't get focused input.")
    }

    private fun hideSoftInputFromWindow(view: View): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 70528)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Stays false unless the system call succeeds: a view not attached to a window (null
        // token), a missing InputMethodManager or a thrown exception each yields false, which the
        // caller turns into onFailed.
        var hidden = false
        val windowToken: IBinder? = view.windowToken
        if (windowToken != null) {
            val applicationContext: Application = this.appContext.applicationContext
            try {
                val inputMethodManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (inputMethodManager != null) {
                    // Flags of 0 ask for a plain hide with no extra conditions.
                    hidden = inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                }
            } catch (e: Exception) {
                // any failure is reported as "not hidden"
            }
        }

        return hidden
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70524)
        if (result.isSupported) {
            return result.result as Int
        }
        // Hashes the class rather than any instance state, which matches equals below.
        return this.javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(other), this, changeQuickRedirect, false, 70525)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) {
            return true
        } else {
            // Equality depends on the runtime class alone, so any two instances of this class are
            // equal; a null other has a null javaClass and is unequal.
            return this.javaClass == other?.javaClass
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }
}
