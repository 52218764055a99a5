/*
 * Two UI helpers: an on-screen visibility check for a view, and a string lookup through the host
 * application's resources.
 */
package com.bytedance.bdp.appbase.utils

import android.graphics.Rect
import android.view.View
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService

object BaseUIUtils {

    private val RECT = Rect()

    /***
     *  判断 view 是否可见，并且在屏幕上有可见区域
     */
    @JvmStatic
    fun isShowInScreen(view: View?): Boolean {
        view?.let {
            if (view.visibility != View.VISIBLE) {
                return false
            }
            // The shared RECT buffer is locked so concurrent calls don't overwrite each other's
            // result. Null, INVISIBLE or GONE views return false before this point.
            synchronized(RECT) {
                return view.getLocalVisibleRect(RECT)
            }
        }

        return false
    }

    @JvmStatic
    fun getString(resId: Int): String {
        val bdpContextService = BdpManager.getInst().getService(BdpContextService::class.java)
        // Returns an empty string when no host application is set.
        bdpContextService.hostApplication?.let {
            return it.resources.getString(resId)
        }
        return ""
    }
}
