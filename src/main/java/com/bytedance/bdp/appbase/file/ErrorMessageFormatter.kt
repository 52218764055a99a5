/*
 * Makes a detail suffix: space plus message, or nothing if null or empty.
 */
package com.bytedance.bdp.appbase.file

import android.text.TextUtils

object ErrorMessageFormatter {

    fun formatErrorDetail(message : String?) : String {
        if (TextUtils.isEmpty(message)){
            return ""
        }
        return " $message"
    }
}
