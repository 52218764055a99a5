/*
 * Declares a host service that writes and reads the primary clip of a given ClipboardManager, with
 * a tag string on each call.
 */
package com.bytedance.bdp.serviceapi.hostimpl.bpea;

import android.content.ClipData;
import android.content.ClipboardManager;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.result.BpeaBaseOperateResult;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.result.BpeaExtendDataResult;

/**
 * Reads and writes the clipboard under the privacy checks.
 */
public interface BdpBpeaClipboardService extends IBdpService {
    BpeaBaseOperateResult setPrimaryClip(ClipboardManager manager, ClipData data, String tag);

    /**
     * The read returns a BpeaExtendDataResult typed on ClipData rather than the bare ClipData,
     * while the write returns only a BpeaBaseOperateResult.
     */
    BpeaExtendDataResult<ClipData> getPrimaryClip(ClipboardManager manager, String tag);
}
