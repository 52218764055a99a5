/*
 * Turns a FlutterVideoPlayer into a PlayerEventListener for that player.
 */
package com.alvabex.xg_base_video_player;

public interface PlayerEventHelper {
    PlayerEventListener adapt(FlutterVideoPlayer target);
}
