/*
 * Tracks the title bars of one app context through weak references kept in registration order. It
 * pushes status bar, capsule button, forced-white and radius changes to every bar that is still
 * alive. The visibility and forced-white flags are cached, so readers see the last value set.
 * Lookups walk from newest to oldest, so the most recently added live bar wins. Cleared references
 * stay in the list, and every loop skips them.
 */
package com.bytedance.bdp.appbase.titlebar

import android.view.MotionEvent
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class BdpTitleBarService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * This is a copy-on-write list, so each loop iterates over a snapshot, and removing an entry
     * inside the loop in removeBaseTitleBar doesn't throw.
     */
    private val titleBarRefs: MutableList<WeakReference<BdpTitleBar>> = CopyOnWriteArrayList()

    // 当前状态栏是否显示
    private var statusBarVisible: Boolean = true
    // 当前胶囊按钮是否可见
    private var rightViewVisible: Boolean = true
    // 状态栏是否强制使用白色资源
    private var forceWhiteStatusBar: Boolean = false

    fun isShowStatusBar(): Boolean {
        return statusBarVisible
    }

    fun isShowCapsuleButton(): Boolean {
        return rightViewVisible
    }

    var isForceWhiteResourceStatusBar: Boolean
        get() = forceWhiteStatusBar
        set(forceWhite) {
            forceWhiteStatusBar = forceWhite
            for (ref in titleBarRefs) {
                val titleBar = ref.get()
                titleBar?.updateForceWhiteStatusBar(forceWhite)
            }
        }

    fun addTitleBar(titleBar: BdpTitleBar) {
        titleBarRefs.add(WeakReference(titleBar))
    }

    val topTitleBar: BdpTitleBar?
        get() {
            // Scans from the end, so with bar A added before bar B, B is returned unless it has
            // been collected, in which case A is returned.
            for (i in titleBarRefs.size - 1 downTo 0) {
                val titleBar = titleBarRefs[i].get()
                if (titleBar != null) {
                    return titleBar
                }
            }
            return null
        }

    /**
     * Only the newest bar that is still showing decides the answer, and older showing bars are
     * never asked.
     */
    fun isTouchPointInCurrentTitleBar(ev: MotionEvent): Boolean {
        for (i in titleBarRefs.size - 1 downTo 0) {
            val titleBar = titleBarRefs[i].get()
            if (titleBar != null && titleBar.isShowing()) {
                return titleBar.isTouchPointIn(ev)
            }
        }
        return false
    }

    fun removeBaseTitleBar(titleBar: BdpTitleBar) {
        for (ref in titleBarRefs) {
            // Matches by identity and removes only the first matching entry, so a bar added twice
            // keeps one reference.
            if (ref.get() === titleBar) {
                titleBarRefs.remove(ref)
                break
            }
        }
    }

    fun setRightViewVisibility(visible: Boolean) {
        rightViewVisible = visible
        for (ref in titleBarRefs) {
            val titleBar = ref.get()
            titleBar?.setRightViewVisibility(visible)
        }
    }

    fun updateStatusBarState(visible: Boolean) {
        statusBarVisible = visible
        for (ref in titleBarRefs) {
            val titleBar = ref.get()
            titleBar?.updateStatusBarState(visible)
        }
    }

    /**
     * Unlike the other broadcasts, this stores nothing, so the radius choice isn't kept here for
     * bars added later.
     */
    fun updateTitleBarRadius(visible: Boolean) {
        for (ref in titleBarRefs) {
            val titleBar = ref.get()
            if (titleBar != null) {
                if (visible) {
                    titleBar.applyTitleBarRadius()
                } else {
                    titleBar.clearTitleBarRadius()
                }
            }
        }
    }

    override fun onDestroy() {}

    companion object {
        const val TITLE_BAR_RADIUS = 8f
    }
}
