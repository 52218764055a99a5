/*
 * Relays a cancel from the single-column picker to the task's callback as onCancel.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnCancelListener;

class PickerCancelListener implements OnCancelListener {

    final PickerTask task;

    PickerCancelListener(PickerTask pickerTask) {
        this.task = pickerTask;
    }

    @Override
    public void onCancel() {
        this.task.callback.onCancel();
    }
}
