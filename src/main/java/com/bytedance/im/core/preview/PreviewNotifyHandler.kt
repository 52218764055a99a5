/*
 * Receives NEW_PREVIEW_MSG_NOTIFY pushes and forwards each non-command new-message notify to every
 * ConvPreviewManager in its list. Because it is a single object, all managers in the list receive
 * all such pushes.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.internal.link.handler.BaseNotifyHandler
import com.bytedance.im.core.internal.link.handler.CommandMessage
import com.bytedance.im.core.model.TraceStruct
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.ResponseBody

object PreviewNotifyHandler : BaseNotifyHandler(IMCMD.NEW_PREVIEW_MSG_NOTIFY.value) {

    /**
     * These managers are called in list order on each qualifying push.
     */
    private var managers = ArrayList<ConvPreviewManager>()

    override fun handleResponse(cmd: Int, body: ResponseBody, traceStruct: TraceStruct) {
        body.has_new_message_notify?.let { msg ->
            // command messages are consumed here and not forwarded to the preview managers
            if (msg.message == null || !CommandMessage.handle(msg.message)) {
                for (m in managers) {
                    m.onReceiveMsg(msg)
                }
            }
        }
    }

}
