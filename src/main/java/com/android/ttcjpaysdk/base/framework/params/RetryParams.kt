/*
 * Event2 subtype with a read-only retry count initialized to zero.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2

class RetryParams : Event2() {
    val retryCount = 0
}
