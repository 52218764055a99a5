/*
 * Keeps one prebuilt tab host and up to four tab items so that a tab bar can be shown without
 * building views. preload fills both pools under separate locks. The getters hand out a pooled
 * view and remove it, or build a new one when the pool is empty, so a pooled view is never handed
 * out twice.
 */
package com.tt.miniapp.page.tab

import android.content.Context
import com.tt.miniapp.page.AppbrandTabHost
import com.tt.miniapp.page.AppbrandTabItem
import java.util.LinkedList

object TabBarCache {
    private const val MAX_TAB_ITEMS_COUNT = 4

    @JvmStatic
    fun getTabHost(context: Context): AppbrandTabHost {
        var result: AppbrandTabHost?
        synchronized(this) {
            result = tabHost
            if (result == null) {
                return AppbrandTabHost(context)
            }
            // Clearing the slot gives the cached host to one caller only, and later calls build a
            // fresh host until preload runs again.
            tabHost = null
        }
        return result!!
    }

    @JvmStatic
    fun getTabItem(context: Context): AppbrandTabItem {
        synchronized(tabItems) {
            val size = tabItems.size
            if (size <= 0) {
                return AppbrandTabItem(context)
            }
            return tabItems.removeFirst()
        }
    }

    @JvmStatic
    fun preload(context: Context) {
        synchronized(this) {
            if (tabHost == null) {
                tabHost = AppbrandTabHost(context)
            }
        }
        synchronized(tabItems) {
            // Tops the pool up to the limit rather than adding four, so two pooled items means two
            // more are added.
            val left = MAX_TAB_ITEMS_COUNT - tabItems.size
            for (i in 0 until left) {
                tabItems.addLast(AppbrandTabItem(context))
            }
        }
    }

    private var tabHost: AppbrandTabHost? = null
    private val tabItems = LinkedList<AppbrandTabItem>()
}
