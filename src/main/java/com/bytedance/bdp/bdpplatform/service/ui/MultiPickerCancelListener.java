/*
 * Relays a cancel from the multi-column picker to the task's callback as onCancel.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnCancelListener;

class MultiPickerCancelListener implements OnCancelListener {

    final MultiPickerTask task;

    MultiPickerCancelListener(MultiPickerTask multiPickerTask) {
        this.task = multiPickerTask;
    }

    @Override
    public void onCancel() {
        this.task.callback.onCancel();
    }
}
