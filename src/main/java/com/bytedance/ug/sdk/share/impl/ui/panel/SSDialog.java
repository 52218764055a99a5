/*
 * Dialog base class that keeps its owning activity and skips show once that activity is finishing,
 * so no window is added for a closing activity.
 */
package com.bytedance.ug.sdk.share.impl.ui.panel;

import android.app.Activity;
import android.app.Dialog;

public class SSDialog extends Dialog {
    protected Activity activity;

    @Override
    public void show() {
        if (!isActivityAlive()) {
            return;
        }
        super.show();
    }

    public boolean isActivityAlive() {
        return !activity.isFinishing();
    }

    public SSDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;
    }
}
