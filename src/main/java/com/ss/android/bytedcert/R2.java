package com.ss.android.bytedcert;

/** The verification screens' resources under the names their code uses. */
public final class R2 {
    public static final class LayoutRes {
        public static final int activityWebFailed = com.ss.android.bytedcert.R.layout.bdcert_activity_web_failed;
    }

    public static final class IdRes {
        public static final int titleText = com.ss.android.bytedcert.R.id.titleText;
        public static final int messageText = com.ss.android.bytedcert.R.id.messageText;
    }
}
