/*
 * Relays dismissal of the single-column picker to the task's callback through onDismiss, kept
 * apart from onCancel.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.content.DialogInterface;

class PickerDismissListener implements DialogInterface.OnDismissListener {

    final PickerTask task;

    PickerDismissListener(PickerTask pickerTask) {
        this.task = pickerTask;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.task.callback.onDismiss();
    }
}
