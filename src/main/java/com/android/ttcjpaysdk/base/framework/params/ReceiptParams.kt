/*
 * Declares an Event2 subtype that adds no fields or behavior.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2

class ReceiptParams : Event2()
