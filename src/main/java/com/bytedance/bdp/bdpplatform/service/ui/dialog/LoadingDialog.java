/*
 * Builds in code an untitled dialog with an indeterminate spinner above a centred message; the
 * owner shows it and must dismiss it, because it cannot be cancelled.
 */
package com.bytedance.bdp.bdpplatform.service.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while something loads.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Activity activity, String message) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close it, so only an explicit dismiss() does.
        setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        root.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        setContentView(root);
    }
}
