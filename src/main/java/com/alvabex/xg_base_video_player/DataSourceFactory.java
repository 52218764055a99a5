/*
 * Creates the engine DataSource that supplies request urls for a video id and url.
 */
package com.alvabex.xg_base_video_player;

import com.ss.ttvideoengine.DataSource;

public interface DataSourceFactory {
    DataSource createDataSource(String vid, final String url);
}
