/*
 * Relays dismissal of the date picker dialog to the task's callback, reporting it through
 * onCancel, the same method used for an explicit cancel.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.content.DialogInterface;

class DatePickerDismissListener implements DialogInterface.OnDismissListener {

    final DatePickerTask task;

    DatePickerDismissListener(DatePickerTask datePickerTask) {
        this.task = datePickerTask;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.task.callback.onCancel();
    }
}
