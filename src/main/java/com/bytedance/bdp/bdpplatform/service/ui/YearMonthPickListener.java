/*
 * Adapts the two picked strings from month mode to the three-part date callback, passing null
 * where the day would go.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.DatePicker;

class YearMonthPickListener implements DatePicker.OnYearMonthPickListener {

    final DatePickerTask task;

    YearMonthPickListener(DatePickerTask datePickerTask) {
        this.task = datePickerTask;
    }

    @Override
    public void onDatePicked(String str, String str2) {
        this.task.callback.onDatePicked(str, str2, null);
    }
}
