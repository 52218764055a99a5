/*
 * A playable source that configures a TTVideoEngine, reports a URL and a remote flag, and can be
 * written to a Parcel.
 */
package com.alvabex.xg_base_video_player.source;

import android.content.Context;
import android.os.Parcelable;

import com.ss.ttvideoengine.TTVideoEngine;

public interface IPlaySource extends Parcelable {
    String getUrl();

    boolean isRemote();

    void setupEngine(TTVideoEngine engine, Context context);
}
