/*
 * Forwards each wheel movement in the multi-column picker, with its two int arguments and the item
 * object, unchanged to the task's callback.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnWheelListener;

class MultiPickerWheelListener implements OnWheelListener {

    final MultiPickerTask task;

    MultiPickerWheelListener(MultiPickerTask multiPickerTask) {
        this.task = multiPickerTask;
    }

    @Override
    public void onWheeled(int i, int i2, Object obj) {
        this.task.callback.onWheeled(i, i2, obj);
    }
}
