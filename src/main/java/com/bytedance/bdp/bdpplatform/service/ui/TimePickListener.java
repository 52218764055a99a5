/*
 * Forwards the two picked strings from the time picker unchanged, and in the same order, to the
 * task's callback.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.TimePicker;

class TimePickListener implements TimePicker.OnTimePickListener {

    final TimePickerTask task;

    TimePickListener(TimePickerTask timePickerTask) {
        this.task = timePickerTask;
    }

    @Override
    public void onTimePicked(String str, String str2) {
        this.task.callback.onTimePicked(str, str2);
    }
}
