/*
 * Runnable that builds a SinglePicker over items and wires cancel, dismiss and pick listeners that
 * forward to callback. It then preselects selectedIndex, applies the style and shows the picker.
 * Every listener and setting is applied before show is called.
 */
package com.bytedance.bdp.bdpplatform.service.ui;

import android.app.Activity;

import com.bytedance.bdp.bdpplatform.service.ui.picker.wheel.SinglePicker;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpNormalPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;

import java.util.List;

class PickerTask implements Runnable {

    final Activity activity;

    final List items;

    final BdpNormalPickerCallback callback;

    /**
     * Initial selection index, taken from the i argument of showPickerView.
     */
    final int selectedIndex;

    final PickerStyleConfig styleConfig;

    PickerTask(BdpHostBaseUIServiceImpl bdpHostBaseUIServiceImpl, Activity activity, List list, BdpNormalPickerCallback bdpNormalPickerCallback, int i, PickerStyleConfig pickerStyleConfig) {
        this.activity = activity;
        this.items = list;
        this.callback = bdpNormalPickerCallback;
        this.selectedIndex = i;
        this.styleConfig = pickerStyleConfig;
    }

    @Override
    public void run() {
        SinglePicker singlePicker = new SinglePicker(this.activity, this.items);
        singlePicker.setOnCancelListener(new PickerCancelListener(this));
        singlePicker.setOnDismissListener(new PickerDismissListener(this));
        singlePicker.setOnItemPickListener(new PickerItemListener(this));
        singlePicker.setSelectedIndex(this.selectedIndex);
        singlePicker.setPickerStyle(this.styleConfig);
        singlePicker.show();
    }
}
