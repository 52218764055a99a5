/*
 * Preload and cancel operations implemented by DefaultVideoPreloader. Each kind of preload has a
 * cancel that takes the same identifying arguments: vid and urls, or a model and quality.
 */
package com.alvabex.xg_base_video_player;

import com.ss.ttvideoengine.model.VideoModel;

import java.util.Map;

public interface VideoPreloader {
    void cancelPreloadModel(VideoModel videoModel, int quality);
    void cancelPreloadVid(String vid, String[] uris, int quality);
    void preloadVideo(String vid, String[] urls, int quality, int preloadSize, boolean iMdl);
    void preloadModel(VideoModel videoModel, int quality, int preloadSize, Map<Integer, String> params);
}
