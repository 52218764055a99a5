package com.alvabex.xg_base_video_player.picture_in_picture;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvabex.xg_base_video_player.source.IPlaySource;

/**
 * What the picture-in-picture handler needs from the plugin, read at call time: the attached
 * activity, the application context and the play source of a live player.
 */
public interface PipCallbacks {
    @Nullable
    Activity getActivity();

    @NonNull
    Context getApplicationContext();

    /** The handler reads the context under this name. */
    @NonNull
    default Context getContext() {
        return getApplicationContext();
    }

    @Nullable
    IPlaySource getPlaySource(long playerId);
}
