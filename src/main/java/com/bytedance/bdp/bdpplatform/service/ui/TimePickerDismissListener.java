/*
 * Relays dismissal of the time picker dialog to the task's callback through onDismiss, kept apart
 * from onCancel.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.content.DialogInterface;

class TimePickerDismissListener implements DialogInterface.OnDismissListener {

    final TimePickerTask task;

    TimePickerDismissListener(TimePickerTask timePickerTask) {
        this.task = timePickerTask;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.task.callback.onDismiss();
    }
}
