/*
 * Context helpers that find the Activity behind a possibly wrapped Context and convert dip values
 * to pixels.
 */
package com.android.ttcjpaysdk.base.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {
    
    @JvmStatic
    fun getActivity(context: Context): Activity? {
        if (context is Activity) {
            return context
        } else {
            if (context is ContextWrapper) {
                var contextTemp = context
                // Follows baseContext links until an Activity appears; a chain ending at a
                // non-wrapper context gives null.
                while (contextTemp is ContextWrapper) {
                    if (contextTemp is Activity) {
                        return contextTemp
                    }
                    contextTemp = contextTemp.baseContext
                }
            }
        }
        
        return null
    }
    
    @JvmStatic
    fun dipToPx(dipValue: Float, context: Context?) : Float {
        // Adds 0.5 so truncating the result to Int rounds it; a null context or metrics gives 0.
        // For example, density 2.75 and 10 dip gives 28.0.
        return ((context?.resources?.displayMetrics?.density ?: return 0f) * dipValue + 0.5f)
    }
}
