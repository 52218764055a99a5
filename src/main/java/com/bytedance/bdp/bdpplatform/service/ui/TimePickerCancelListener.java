/*
 * Relays a cancel from the time picker to the task's callback as onCancel.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnCancelListener;

class TimePickerCancelListener implements OnCancelListener {

    final TimePickerTask task;

    TimePickerCancelListener(TimePickerTask timePickerTask) {
        this.task = timePickerTask;
    }

    @Override
    public void onCancel() {
        this.task.callback.onCancel();
    }
}
