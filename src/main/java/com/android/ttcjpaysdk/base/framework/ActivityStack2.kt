/*
 * Keeps one process-wide list of open cashier activities in the companion object. Screens add
 * themselves in onCreate and remove themselves in onDestroy. top reads the newest entry, and
 * finishAll closes every listed screen. The list is a plain ArrayList, and no locking is done
 * around it.
 */
package com.android.ttcjpaysdk.base.framework

import android.app.Activity
import android.content.Context
import android.view.WindowManager

/**
 * The cashier's open screens, oldest first: a result that ends the payment closes them all.
 */
class ActivityStack2 {
    companion object {
        private val activities = ArrayList<Activity>()

        @JvmStatic
        fun add(activity: Activity) {
            // The contains check stops an activity from being listed twice if add is called again
            // for it.
            if (!activities.contains(activity)) activities.add(activity)
        }

        @JvmStatic
        fun remove(activity: Activity) {
            activities.remove(activity)
        }

        @JvmStatic
        fun top(): Activity? = activities.lastOrNull()

        /** Closes every cashier screen; the given one too. */
        fun finishAll(activity: Activity?) {
            // The loop walks a copy, so it is unaffected if remove runs on the live list while
            // screens are finishing.
            for (each in ArrayList(activities)) {
                if (!each.isFinishing) each.finish()
            }
            // The given activity may not be in the list, so it is finished on its own. exitAll
            // passes null here when its context is not an Activity.
            if (activity != null && !activity.isFinishing) activity.finish()
        }

        fun exitAll(context: Context?) {
            finishAll(context as? Activity)
        }

        @JvmStatic
        fun disableScreenCapture(activity: Activity?) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        @JvmStatic
        fun enableScreenCapture(activity: Activity?) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
