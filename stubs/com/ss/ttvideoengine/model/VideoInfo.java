// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;
import org.json.JSONObject;

/** One stream of a video: its URL, file hash and definition (360p, 480p, 720p, 1080p, 4k). */
public class VideoInfo {
    public static final int VALUE_MAIN_URL = 0;
    public static final int VALUE_FILE_HASH = 15;

    public String mMainUrl;
    public String mFileHash;
    public String mDefinition;

    VideoInfo(JSONObject json) {
        mMainUrl = json.optString("main_url");
        mFileHash = json.optString("file_hash");
        mDefinition = json.optString("definition");
    }

    public String getValueStr(int key) {
        return key == VALUE_FILE_HASH ? mFileHash : key == VALUE_MAIN_URL ? mMainUrl : null;
    }

    public Resolution getResolution() {
        switch (mDefinition) {
            case "360p": return Resolution.Standard;
            case "480p": return Resolution.High;
            case "720p": return Resolution.SuperHigh;
            case "1080p": return Resolution.ExtremelyHigh;
            case "4k": return Resolution.FourK;
            default: return Resolution.Undefine;
        }
    }
}
