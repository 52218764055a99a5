/*
 * Event2 subtype with an enabled flag, false by default, settable only inside.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2

class FlagParams: Event2() {
    var enabled = false
        private set
}
