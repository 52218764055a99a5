/*
 * Gives short names to the module's generated R constants in three groups: layouts, view ids and
 * animations. Code then refers to R2.LayoutRes.activityWebFailed and the like instead of the
 * prefixed resource names.
 */
package com.ss.android.bytedcert;

/** The verification screens' resources under the names their code uses. */
public final class R2 {
    public static final class LayoutRes {
        public static final int activityWebFailed = com.ss.android.bytedcert.R.layout.bdcert_activity_web_failed;
        public static final int activityVideoUpload = com.ss.android.bytedcert.R.layout.bdcert_activity_video_upload;
    }

    public static final class IdRes {
        public static final int titleText = com.ss.android.bytedcert.R.id.titleText;
        public static final int messageText = com.ss.android.bytedcert.R.id.messageText;
        public static final int videoFragmentContainer = com.ss.android.bytedcert.R.id.videoFragmentContainer;
    }

    /**
     * replaceEnter has no matching exit entry here.
     */
    public static final class AnimRes {
        public static final int enter = com.ss.android.bytedcert.R.anim.bdcert_enter;
        public static final int exit = com.ss.android.bytedcert.R.anim.bdcert_exit;
        public static final int replaceEnter = com.ss.android.bytedcert.R.anim.bdcert_replace_enter;
    }
}
