// Stand-in for the TTVideoEngine video SDK's downloader (not served by any registry).
package com.ss.ttvideoengine.download;

import java.util.Map;

/** Builds the play info request of a video id download. */
public interface IDownloadVidTaskListener {
    String apiString(Map<String, String> params, String videoId, int apiVersion);

    String authString(String videoId, int apiVersion);
}
