/*
 * Reports dismissal of the multi-column picker dialog to the task's callback through onCancel, the
 * same method used for cancel.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.content.DialogInterface;

class MultiPickerDismissListener implements DialogInterface.OnDismissListener {

    final MultiPickerTask task;

    MultiPickerDismissListener(MultiPickerTask multiPickerTask) {
        this.task = multiPickerTask;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.task.callback.onCancel();
    }
}
