/*
 * A dialog with one wheel labelled by each item's String.valueOf; on confirm it hands the selected
 * position and the item at that position to the listener.
 */
package com.bytedance.bdp.bdpplatform.service.ui.picker.widget;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.List;

/**
 * One wheel over a list of items; confirm hands the picked index and item.
 */
public class NormalPickerDialog<T> extends WheelPickerDialog {
    private final List<T> items;
    private final NumberPicker wheel;
    private OnItemPickedListener<T> onItemPickedListener;

    public NormalPickerDialog(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel = addWheel(labels, 0);
    }

    public void setSelectedIndex(int index) {
        // Clamped into the wheel's range, so -1 selects the first item and an index that is too
        // large selects the last.
        wheel.setValue(Math.max(0, Math.min(index, wheel.getMaxValue())));
    }

    public void setOnItemPickedListener(OnItemPickedListener<T> listener) {
        onItemPickedListener = listener;
    }

    @Override
    protected void onConfirm() {
        // An empty list still gets a wheel at position 0, so the emptiness check keeps
        // items.get(0) from being reached.
        if (onItemPickedListener != null && !items.isEmpty()) {
            onItemPickedListener.onItemPicked(wheel.getValue(), items.get(wheel.getValue()));
        }
    }

    public interface OnItemPickedListener<T> {
        void onItemPicked(int index, T item);
    }
}
