package com.android.ttcjpaysdk.base.events.pay

import com.android.ttcjpaysdk.base.b.Event2

/**
 * The pay desk has closed.
 */
class CJPayFinishEvent : Event2()
