/*
 * Passes the confirmed selected index of each column from the multi-column picker straight to the
 * task's callback.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.onConfirmListener;

class MultiPickerConfirmListener implements onConfirmListener {

    final MultiPickerTask task;

    MultiPickerConfirmListener(MultiPickerTask multiPickerTask) {
        this.task = multiPickerTask;
    }

    @Override
    public void onConfirm(int[] iArr) {
        this.task.callback.onConfirm(iArr);
    }
}
