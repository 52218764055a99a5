/*
 * Holds picture-in-picture settings as mutable public fields of a single shared instance, with
 * defaults taken from ResourceIds view ids, plus a dp-to-pixel helper.
 */
package com.alvabex.xg_base_video_player.picture_in_picture;

import android.content.Context;

import com.alvabex.xg_base_video_player.ResourceIds;

public class PipConfig {
    public static final PipConfig defaultConfig = new PipConfig();

    /**
     * Private, so defaultConfig is the only instance; callers change its fields in place.
     */
    private PipConfig() {

    }

    public int pipPlayIcon = ResourceIds.ViewIds.playIcon;
    public int pipPauseIcon = ResourceIds.ViewIds.pauseIcon;
    public int pipNextIcon = ResourceIds.ViewIds.nextIcon;
    public int pipPrevIcon = ResourceIds.ViewIds.prevIcon;
    public int pipMinWidth = 10000;
    public int pipMinHeight = 10000;

    public int pipCloseIcon = ResourceIds.ViewIds.closeIcon;
    public int pipActionType = 2;


    /**
     * Multiplies by the display density and truncates toward zero, e.g. 10 dp at density 2.75
     * gives 27 px.
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }
}
