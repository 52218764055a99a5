/*
 * Writes and reads the primary clip of a ClipboardManager and wraps each outcome in a result
 * object that reports success.
 */
package com.bytedance.bdp.bdpplatform.service.bpea

import android.content.ClipData
import android.content.ClipboardManager

import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaClipboardService
import com.bytedance.bdp.serviceapi.hostimpl.bpea.result.BpeaBaseOperateResult
import com.bytedance.bdp.serviceapi.hostimpl.bpea.result.BpeaExtendDataResult

class ClipboardServiceImpl : BdpBpeaClipboardService {

    override fun setPrimaryClip(manager: ClipboardManager, data: ClipData, tag: String?): BpeaBaseOperateResult {
        // An exception from setPrimaryClip propagates rather than becoming a failed result.
        manager.setPrimaryClip(data)
        return BpeaBaseOperateResult.createOK()
    }

    override fun getPrimaryClip(manager: ClipboardManager, tag: String?): BpeaExtendDataResult<ClipData> {
        // primaryClip is null when the clipboard is empty, so the OK result can carry null data.
        return BpeaExtendDataResult.createOK(manager.primaryClip)
    }
}
