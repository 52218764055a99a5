/*
 * Runnable that builds a MultiPicker from the column lists, preselects the given indexes, applies
 * the style and shows it. It then attaches listeners that forward cancel, dismiss, confirm and
 * wheel events to callback. Columns and indexes arrive already capped at five by
 * BdpHostBaseUIServiceImpl.showMultiPickerView.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.MultiPicker;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpMultiPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;

import java.util.List;

class MultiPickerTask implements Runnable {

    final Activity activity;

    /**
     * Column lists as passed by showMultiPickerView, where each entry is a list of strings. This
     * may be a subList view of the caller's list.
     */
    final List columns;

    /**
     * One starting index per column, possibly a shortened copy of the caller's array.
     */
    final int[] selectedIndexes;

    final PickerStyleConfig styleConfig;

    final BdpMultiPickerCallback callback;

    MultiPickerTask(BdpHostBaseUIServiceImpl bdpHostBaseUIServiceImpl, Activity activity, List list, int[] iArr, PickerStyleConfig pickerStyleConfig, BdpMultiPickerCallback bdpMultiPickerCallback) {
        this.activity = activity;
        this.columns = list;
        this.selectedIndexes = iArr;
        this.styleConfig = pickerStyleConfig;
        this.callback = bdpMultiPickerCallback;
    }

    @Override
    public void run() {
        MultiPicker multiPicker = new MultiPicker(this.activity, this.columns);
        multiPicker.setSelectedItem(this.selectedIndexes);
        multiPicker.setPickerStyle(this.styleConfig);
        multiPicker.show();
        multiPicker.setOnCancelListener(new MultiPickerCancelListener(this));
        multiPicker.setOnDismissListener(new MultiPickerDismissListener(this));
        multiPicker.setOnConfirmListener(new MultiPickerConfirmListener(this));
        multiPicker.setOnWheelListener(new MultiPickerWheelListener(this));
    }
}
