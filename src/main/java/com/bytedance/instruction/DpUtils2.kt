/*
 * Converts a dp value to pixels using the system display density, truncating the fraction.
 */
package com.bytedance.instruction

import android.content.res.Resources

fun dpToPx(dp: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    return (dp * displayMetrics.density).toInt()
}
