/*
 * Declares an abstract context-bound service for keyboard operations, each reporting through a
 * ResultCallback.
 */
package com.bytedance.bdp.appbase.service.protocol.ime

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * ime service
 *
 */
abstract class ImeService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun updateKeyboardValue(value: String, callback: ResultCallback)

    abstract fun hideIme(callback: ResultCallback?)

    /**
     * confirmHold and value are nullable but the callback is required, whereas in hideIme the
     * callback itself may be null.
     */
    abstract fun showIme(
        multiple: Boolean,
        confirmHold: String?,
        value: String?,
        maxLength: Int,
        cursorSpacing: Boolean,
        callback: ResultCallback
    )
}
