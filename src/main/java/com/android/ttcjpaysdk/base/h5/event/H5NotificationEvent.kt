package com.android.ttcjpaysdk.base.h5.event

import com.android.ttcjpaysdk.base.b.Event2

/**
 * A notification an H5 page sends to the other cashier screens (ttcjpay.notify).
 */
class H5NotificationEvent(@JvmField val data: String?, @JvmField val type: String?) : Event2()
