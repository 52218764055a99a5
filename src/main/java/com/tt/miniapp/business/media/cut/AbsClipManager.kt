package com.tt.miniapp.business.media.cut

import android.app.Activity
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareCallback
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.share.ShareInfoModel

abstract class AbsClipManager {
    /**
     * Starts a silent clip.
     * @param clipCallback receives the clip result or the failure
     * @param shareCallback nullable share callback
     * @return task that can cancel the clip
     */
    abstract fun silentClip(
        activity: Activity,
        videoPath: String,
        imagePaths: List<String>,
        shareInfo: ShareInfoModel,
        clipCallback: ClipCallback,
        shareCallback: BdpShareCallback?
    ): ClipTask

    abstract fun isClipAbilityEnable(): Boolean

    /**
     * Returned by silentClip, so the caller can stop the clip it started.
     */
    interface ClipTask {
        fun cancelClip()
    }

    interface ClipCallback {
        fun onSuccess(result: ClipResult)
        fun onFail(errCode: Int, errMsg: String)
    }

    /**
     * Equality and hashCode use only generateVideoPath, because the companion field is not a
     * constructor property.
     */
    data class ClipResult(val generateVideoPath: String){
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

}
