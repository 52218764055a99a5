// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

public enum Resolution {
    Undefine, Standard, High, SuperHigh, ExtremelyHigh, FourK, HDR, Auto, L_Standard, H_High, TwoK,
    ExtremelyHigh_50F, TwoK_50F, FourK_50F, ExtremelyHigh_60F, TwoK_60F, FourK_60F,
    ExtremelyHigh_120F, TwoK_120F, FourK_120F;

    private static final Resolution[] ALL = {Standard, High, SuperHigh, ExtremelyHigh, TwoK, FourK};
    private static final String[] VIDEO_NAMES = {"360p", "480p", "720p", "1080p", "2k", "4k"};

    /** The resolutions a video's streams come in, lowest first. */
    public static Resolution[] getAllResolutions() {
        return ALL.clone();
    }

    /** The stream's definition name ("720p") for the media type (VideoRef.TYPE_VIDEO). */
    public String toString(int type) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i] == this) {
                return VIDEO_NAMES[i];
            }
        }
        return name();
    }
}
