/*
 * Collects generated Android resource ids behind one class, so the player code can refer to
 * layouts, views, drawables, strings and styles through ResourceIds rather than R. Each field
 * mirrors exactly one R entry, and the nested classes have no behavior and only group the values.
 */
package com.alvabex.xg_base_video_player;

public final class ResourceIds {

    /**
     * Holds the surface, container and bottom control bar view ids, together with the pip_* play,
     * pause, next, previous and close drawables.
     */
    public static final class ViewIds {

        public static final int surface_view = R.id.surface_view;

        public static final int maope_part_bottom_control_bar_layout = R.id.maope_part_bottom_control_bar_layout;

        public static final int maope_part_bottom_control_bar_layout_stub = R.id.maope_part_bottom_control_bar_layout_stub;

        public static final int maope_part_bottom_control_bar_sb = R.id.maope_part_bottom_control_bar_sb;

        public static final int container = R.id.container;

        public static final int playIcon = R.drawable.pip_play;

        public static final int pauseIcon = R.drawable.pip_pause;

        public static final int nextIcon = R.drawable.pip_next;

        public static final int prevIcon = R.drawable.pip_prev;

        public static final int closeIcon = R.drawable.pip_close;
    }

    public static final class StringIds {

        public static final int error_default = R.string.error_default;

        public static final int error_hotfix_bug = R.string.error_hotfix_bug;

        public static final int error_vid_url_null = R.string.error_vid_url_null;

        public static final int movieView = R.id.movie_view;

        public static final int progressBar = R.id.progress_bar;

        public static final int surfaceView = R.id.surface_view;
    }

    /**
     * Holds the fragment, bottom control bar, pip activity and movie view layouts; these are
     * layout ids used for inflation, not view ids.
     */
    public static final class LayoutIds {

        public static final int fragment_maope = R.layout.fragment_maope;

        public static final int player_part_bottom_control_bar = R.layout.player_part_bottom_control_bar;

        public static final int pipActivity = R.layout.activity_pip;

        public static final int movieView = R.layout.view_movie;
    }

    public static final class StyleIds {

        public static final int LoadingThreeBounce = R.style.LoadingThreeBounce;

        public static final int SettingItemTextStyle_Long = R.style.SettingItemTextStyle_Long;

        public static final int playLabel = R.string.pip_play;

        public static final int pauseLabel = R.string.pip_pause;
    }
}
