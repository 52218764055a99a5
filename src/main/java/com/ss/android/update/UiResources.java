/*
 * Each constant copies its id from the generated R of com.pelrania, so the dialog code names
 * resources only through these nested classes, grouped by kind as R groups them.
 */
package com.ss.android.update;

/** The check and alpha dialogs' resources under the names their code uses. */
public final class UiResources {
    /**
     * These are the alpha (test build) dialog's texts: title, description and the open and install
     * buttons.
     */
    public static final class ResString {
        public static final int update_alpha_title = com.pelrania.R.string.update_alpha_title;
        public static final int update_alpha_open = com.pelrania.R.string.update_alpha_open;
        public static final int update_alpha_install = com.pelrania.R.string.update_alpha_install;
        public static final int update_alpha_description = com.pelrania.R.string.update_alpha_description;
    }

    public static final class LayoutResources {
        public static final int update_check_dialog = com.pelrania.R.layout.update_check_dialog;
    }

    public static final class DrawableResources {
        public static final int update_dialog_background = com.pelrania.R.drawable.update_dialog_background;
    }

    /**
     * A resource removed or renamed under com.pelrania makes these lines fail to compile rather
     * than fail at run time.
     */
    public static final class IdResources {
        public static final int update_check_action = com.pelrania.R.id.update_check_action;
        public static final int update_check_close = com.pelrania.R.id.update_check_close;
        public static final int update_check_content = com.pelrania.R.id.update_check_content;
    }
}
