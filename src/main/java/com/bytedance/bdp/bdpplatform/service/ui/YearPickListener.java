/*
 * Adapts the single picked string from year mode to the three-part date callback, with null for
 * both month and day.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.DatePicker;

class YearPickListener implements DatePicker.OnYearPickListener {

    final DatePickerTask task;

    YearPickListener(DatePickerTask datePickerTask) {
        this.task = datePickerTask;
    }

    @Override
    public void onDateTimePicked(String str) {
        this.task.callback.onDatePicked(str, null, null);
    }
}
