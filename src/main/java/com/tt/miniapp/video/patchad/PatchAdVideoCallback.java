package com.tt.miniapp.video.patchad;

/**
 * What a patch (pre-roll / post-roll) ad plugin reports to the video it plays around: the ad's
 * start and end, after which the video itself may play.
 */
public interface PatchAdVideoCallback {
    void onPatchAdStart(boolean isPreRoll);

    void onPatchAdEnd(boolean isPreRoll);
}
