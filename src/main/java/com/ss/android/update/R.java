package com.ss.android.update;

/** The update dialog's resources under the names its code uses. */
public final class R {
    public static final class ResString {
        public static final int install_now = com.pelrania.R.string.install_now;
        public static final int update_now = com.pelrania.R.string.update_now;
        public static final int downloading_in_background = com.pelrania.R.string.downloading_in_background;
        public static final int force_update_subtitle = com.pelrania.R.string.force_update_subtitle;
        public static final int update_subtitle = com.pelrania.R.string.update_subtitle;
        public static final int progress_format = com.pelrania.R.string.progress_format;
    }

    public static final class LayoutResources {
        public static final int update_dialog = com.pelrania.R.layout.update_dialog;
    }

    public static final class DrawableResources {
        public static final int dialog_background = com.pelrania.R.drawable.dialog_background;
    }

    public static final class StyleResources {
        public static final int dialog_animation = com.pelrania.R.style.dialog_animation;
    }

    public static final class IdResources {
        public static final int root_view = com.pelrania.R.id.root_view;
        public static final int action_button = com.pelrania.R.id.action_button;
        public static final int close_button = com.pelrania.R.id.close_button;
        public static final int subtitle = com.pelrania.R.id.subtitle;
        public static final int size_text = com.pelrania.R.id.size_text;
        public static final int feature_container = com.pelrania.R.id.feature_container;
        public static final int loading_animation = com.pelrania.R.id.loading_animation;
        public static final int progress_text = com.pelrania.R.id.progress_text;
        public static final int progress_bar = com.pelrania.R.id.progress_bar;
        public static final int check_box = com.pelrania.R.id.check_box;
        public static final int check_box_label = com.pelrania.R.id.check_box_label;
        public static final int permission_toggle = com.pelrania.R.id.permission_toggle;
        public static final int permission_label = com.pelrania.R.id.permission_label;
    }
}
