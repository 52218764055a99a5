/*
 * Forwards the three picked strings from the date picker's day mode to the task's callback,
 * unchanged and in the same order.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.DatePicker;

class YearMonthDayPickListener implements DatePicker.OnYearMonthDayPickListener {

    final DatePickerTask task;

    YearMonthDayPickListener(DatePickerTask datePickerTask) {
        this.task = datePickerTask;
    }

    @Override
    public void onDatePicked(String str, String str2, String str3) {
        this.task.callback.onDatePicked(str, str2, str3);
    }
}
