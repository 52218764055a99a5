/*
 * A Dialog whose only content is a ProgressBar. create is the only way to build one, and it sets
 * whether the user can cancel it, for instance with back.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A dialog showing a spinner while the check waits. */
public class LoadingDialog2 extends Dialog {
    private LoadingDialog2(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public static LoadingDialog2 create(Context context, boolean cancelable) {
        LoadingDialog2 dialog = new LoadingDialog2(context);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
