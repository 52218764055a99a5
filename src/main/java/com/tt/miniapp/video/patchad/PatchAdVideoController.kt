package com.tt.miniapp.video.patchad

import com.tt.miniapp.video.core.PluginVideoController

/**
 * A controller whose video can have patch ads: while an ad plays, the video is held paused
 * (isNeedAutoPause) and its play callbacks are filtered out.
 */
abstract class PatchAdVideoController : PluginVideoController(), PatchAdVideoCallback {
    var isNeedAutoPause = false
        private set

    /** Whether a patch ad is on (loading or playing), during which the video's own controls wait. */
    val isPatchAdLoadingOrPlaying: Boolean
        get() = isNeedAutoPause

    override fun onPatchAdStart(isPreRoll: Boolean) {
        isNeedAutoPause = true
        pause()
    }

    override fun onPatchAdEnd(isPreRoll: Boolean) {
        isNeedAutoPause = false
        if (isPreRoll) {
            play()
        }
    }
}
