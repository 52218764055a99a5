package com.bytedance.bdp.appbase.ui.toast

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.Toast

/**
 * The app's one toast at a time: a new toast replaces the one showing, and hideToast cancels it.
 * Toasts are keyed by their container (BdpToast.hashCode) while they show, so getHasMask tells
 * whether the toast over a container blocks touches.
 */
class ToastManager {
    private var currentToast: BdpToast? = null
    private val showingToasts = HashMap<Int, BdpToast>()

    fun getHasMask(id: Int): Boolean {
        synchronized(showingToasts) {
            return showingToasts[id]?.hasMask ?: false
        }
    }

    /** Over the activity's content; a context that is no activity gets a system toast. */
    @JvmOverloads
    fun showToast(context: Context, title: String, duration: Long = DEFAULT_DURATION, icon: String? = null) {
        showToast(context, title, duration, icon, null)
    }

    @JvmOverloads
    fun showToast(context: Context, title: String, duration: Long, icon: String?, containerView: ViewGroup?, mask: Boolean = false) {
        val activity = context as? Activity
        if (activity == null) {
            Toast.makeText(context, title, if (duration > DEFAULT_DURATION) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
            return
        }
        hideToast()
        val toast = BdpToast.makeText(activity, title, duration, icon)
        toast.setContainerView(containerView ?: BdpToast.getContainerView(activity))
        toast.setHasMask(mask)
        toast.setLifecycleCallback(object : BdpToast.LifecycleCallback {
            override fun onShow(bdpToast: BdpToast) {
                synchronized(showingToasts) { showingToasts[bdpToast.hashCode()] = bdpToast }
            }

            override fun onHide(bdpToast: BdpToast) {
                synchronized(showingToasts) { showingToasts.remove(bdpToast.hashCode()) }
            }
        })
        currentToast = toast
        toast.show()
    }

    fun hideToast() {
        currentToast?.cancel()
        currentToast = null
    }

    companion object {
        private const val DEFAULT_DURATION = 2000L
        private val GLOBAL = ToastManager()

        /** The app-wide toast manager. */
        @JvmStatic
        fun getGlobalInstance(): ToastManager = GLOBAL
    }
}
