/*
 * Runnable that shows a TimePicker bounded by the config's start and end hour and minute, and
 * preselects the current hour and minute. It attaches listeners that forward cancel, dismiss and
 * pick events to callback, applies the style, then shows the picker.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.TimePicker;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpTimePickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpTimePickerConfig;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;

class TimePickerTask implements Runnable {

    final Activity activity;

    final BdpTimePickerConfig timeConfig;

    final BdpTimePickerCallback callback;

    final PickerStyleConfig styleConfig;

    TimePickerTask(BdpHostBaseUIServiceImpl bdpHostBaseUIServiceImpl, Activity activity, BdpTimePickerConfig bdpTimePickerConfig, BdpTimePickerCallback bdpTimePickerCallback, PickerStyleConfig pickerStyleConfig) {
        this.activity = activity;
        this.timeConfig = bdpTimePickerConfig;
        this.callback = bdpTimePickerCallback;
        this.styleConfig = pickerStyleConfig;
    }

    @Override
    public void run() {
        TimePicker timePicker = new TimePicker(this.activity);
        // Each bound pairs an hour with a minute, so a range of 9:30 to 18:00 is set as (9, 30)
        // and then (18, 0).
        timePicker.setRangeStart(this.timeConfig.startHour, this.timeConfig.startMinute);
        timePicker.setRangeEnd(this.timeConfig.endHour, this.timeConfig.endMinute);
        // The selection is set after both bounds, so the picker already knows its range when the
        // current time is applied.
        timePicker.setSelectedItem(this.timeConfig.currentHour, this.timeConfig.currentMinute);
        timePicker.setOnCancelListener(new TimePickerCancelListener(this));
        timePicker.setOnDismissListener(new TimePickerDismissListener(this));
        timePicker.setOnTimePickListener(new TimePickListener(this));
        timePicker.setPickerStyle(this.styleConfig);
        timePicker.show();
    }
}
