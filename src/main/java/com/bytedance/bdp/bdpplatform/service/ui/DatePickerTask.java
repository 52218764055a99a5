/*
 * Builds and shows a wheel date picker on the UI thread, shaped by dateConfig.fields: "year" shows
 * years only, "month" shows year and month, and "day" shows year, month and day. Range and initial
 * selection come from the config. The matching pick listener forwards results to callback, with
 * the parts a mode lacks passed as null.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.DatePicker;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpDatePickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpDatePickerConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;

class DatePickerTask implements Runnable {

    final BdpDatePickerConfig dateConfig;

    final Activity activity;

    final BdpDatePickerCallback callback;

    final PickerStyleConfig styleConfig;

    DatePickerTask(BdpHostBaseUIServiceImpl bdpHostBaseUIServiceImpl, BdpDatePickerConfig bdpDatePickerConfig, Activity activity, BdpDatePickerCallback bdpDatePickerCallback, PickerStyleConfig pickerStyleConfig) {
        this.dateConfig = bdpDatePickerConfig;
        this.activity = activity;
        this.callback = bdpDatePickerCallback;
        this.styleConfig = pickerStyleConfig;
    }

    @Override
    public void run() {
        // Stays null when fields matches none of the three values, including a null fields, since
        // TextUtils.equals accepts null. In that case nothing is shown and the callback is never
        // called.
        DatePicker datePicker = null;
        if (TextUtils.equals(this.dateConfig.fields, "year")) {
            datePicker = new DatePicker(this.activity, 5);
            // Year mode takes a plain year range, and the month and day of the selection are
            // passed as 0.
            datePicker.setRange(this.dateConfig.startYear, this.dateConfig.endYear);
            datePicker.setSelectedItem(this.dateConfig.currentYear, 0, 0);
        } else if (TextUtils.equals(this.dateConfig.fields, "month")) {
            datePicker = new DatePicker(this.activity, 1);
            // Month mode bounds both ends by year and month, and the day slot of the selection is
            // 0.
            datePicker.setRangeStart(this.dateConfig.startYear, this.dateConfig.startMonth);
            datePicker.setRangeEnd(this.dateConfig.endYear, this.dateConfig.endMoth);
            datePicker.setSelectedItem(this.dateConfig.currentYear, this.dateConfig.currentMonth, 0);
        } else if (TextUtils.equals(this.dateConfig.fields, "day")) {
            datePicker = new DatePicker(this.activity, 0);
            // Day mode bounds both ends by a full year, month and day triple.
            datePicker.setRangeStart(this.dateConfig.startYear, this.dateConfig.startMonth, this.dateConfig.startDay);
            datePicker.setRangeEnd(this.dateConfig.endYear, this.dateConfig.endMoth, this.dateConfig.endDay);
            datePicker.setSelectedItem(this.dateConfig.currentYear, this.dateConfig.currentMonth, this.dateConfig.currentDay);
        }
        if (datePicker != null) {
            datePicker.setLabel(null, null, null, null, null);
            datePicker.setOnCancelListener(new DatePickerCancelListener(this));
            datePicker.setOnDismissListener(new DatePickerDismissListener(this));
            // This second fields test picks the listener whose callback shape matches the wheels
            // built above, so both chains must change together when a mode is added.
            if (TextUtils.equals(this.dateConfig.fields, "year")) {
                datePicker.setOnDatePickListener(new YearPickListener(this));
            } else if (TextUtils.equals(this.dateConfig.fields, "month")) {
                datePicker.setOnDatePickListener(new YearMonthPickListener(this));
            } else if (TextUtils.equals(this.dateConfig.fields, "day")) {
                datePicker.setOnDatePickListener(new YearMonthDayPickListener(this));
            }
            datePicker.setPickerStyle(this.styleConfig);
            datePicker.show();
        }
    }
}
