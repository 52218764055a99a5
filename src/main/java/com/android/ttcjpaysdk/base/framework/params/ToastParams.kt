/*
 * Event2 subtype carrying a mutable integer code and message, defaulting to 0 and empty.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2

class ToastParams(@JvmField var code: Int = 0, @JvmField var toastMsg: String = "") : Event2()
