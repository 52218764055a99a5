package com.android.ttcjpaysdk.base.b

/**
 * An event posted on EventBus; subscribers pick events by their class.
 */
open class Event2
