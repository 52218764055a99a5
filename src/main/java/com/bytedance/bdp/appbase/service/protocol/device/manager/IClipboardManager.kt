/*
 * Clipboard access answers through listeners, not return values: a read hands the text to a
 * data-fetch listener, a write reports to an operate listener.
 */
package com.bytedance.bdp.appbase.service.protocol.device.manager

import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener

/** Reads and writes the clipboard's text. */
interface IClipboardManager {
    fun getClipboardData(clipboardDataFetchListener: SimpleDataFetchListener<String>)

    /**
     * The data may be null; the outcome reaches the listener.
     */
    fun setClipboardData(data: String?, setClipboardDataListener: SimpleOperateListener)
}
