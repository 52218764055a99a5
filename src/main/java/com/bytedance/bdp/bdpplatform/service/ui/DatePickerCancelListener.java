/*
 * Relays a cancel from the date picker to the task's callback as onCancel.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnCancelListener;

class DatePickerCancelListener implements OnCancelListener {

    final DatePickerTask task;

    DatePickerCancelListener(DatePickerTask datePickerTask) {
        this.task = datePickerTask;
    }

    @Override
    public void onCancel() {
        this.task.callback.onCancel();
    }
}
