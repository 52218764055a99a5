/*
 * Passes the picked index and its string from the single-column picker straight on to the task's
 * callback.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.SinglePicker;

class PickerItemListener implements SinglePicker.OnItemPickListener<String> {

    final PickerTask task;

    PickerItemListener(PickerTask pickerTask) {
        this.task = pickerTask;
    }

    @Override
    public void onItemPicked(int i, String str) {
        this.task.callback.onItemPicked(i, str);
    }
}
