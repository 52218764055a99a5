/*
 * Callback with one method receiving a result of any type, including null.
 */
package com.bytedance.android.monitorV2.c

interface ResultListener2 {
    fun onResult(data: Any?)
}
