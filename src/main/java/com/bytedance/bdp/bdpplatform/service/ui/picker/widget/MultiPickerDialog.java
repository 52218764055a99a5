/*
 * A dialog with one wheel per column of string labels. It reports each wheel move with the column,
 * the index and the label, and on confirm it hands over the selected index of every column in
 * order. While it shows, it registers itself in MultiPickerHolder, and its dismiss listener always
 * clears that registration, so other code can find the picker on screen and replace a column
 * through updateMultiPickerView.
 */
package com.bytedance.bdp.bdpplatform.service.ui.picker.widget;

import android.app.Activity;
import android.widget.NumberPicker;

import com.bytedance.bdp.bdpplatform.service.ui.picker.widget.manager.MultiPickerHolder;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.IMultiPicker;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnWheelListener;
import com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.onConfirmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel per column; each move is reported, confirm hands every column's index. While it
 * shows it is the current multi picker, whose columns can be replaced.
 */
public class MultiPickerDialog extends WheelPickerDialog implements IMultiPicker {
    /**
     * Own copies of the column labels, kept in step with the wheels so that move reports use the
     * labels currently shown.
     */
    private final List<List<String>> columns = new ArrayList<>();
    private final List<NumberPicker> pickers = new ArrayList<>();
    private onConfirmListener onConfirmListener;
    private OnWheelListener onWheelListener;

    public MultiPickerDialog(Activity activity, List<List<String>> columns) {
        super(activity);
        if (columns != null) {
            for (List<String> column : columns) {
                // The column's position, captured for this wheel's listener.
                final int index = this.columns.size();
                this.columns.add(new ArrayList<>(column));
                NumberPicker picker = addWheel(column.toArray(new String[0]), 0);
                picker.setOnValueChangedListener((p, oldValue, newValue) -> {
                    if (onWheelListener != null) {
                        // Reads the label from columns rather than from the constructor's list, so
                        // a column replaced later reports its new labels.
                        onWheelListener.onWheeled(index, newValue, this.columns.get(index).get(newValue));
                    }
                });
                pickers.add(picker);
            }
        }
        setOnShowListener(d -> MultiPickerHolder.getInstance().setCurrentPicker(this));
        // Passing null still installs the wrapper from the override below, so the holder is
        // cleared even when no caller listener is set.
        setOnDismissListener(null);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Every listener a caller sets is wrapped, so replacing the dismiss listener cannot drop
        // the clearing of the holder.
        super.setOnDismissListener(d -> {
            MultiPickerHolder.getInstance().clear(this);
            if (listener != null) {
                listener.onDismiss(d);
            }
        });
    }

    public void setSelectedIndexes(int[] indexes) {
        if (indexes == null) {
            return;
        }
        // Surplus indexes or wheels are left alone, and each index is clamped into its wheel's
        // range.
        for (int i = 0; i < indexes.length && i < pickers.size(); i++) {
            pickers.get(i).setValue(Math.max(0, Math.min(indexes[i], pickers.get(i).getMaxValue())));
        }
    }

    public void setOnConfirmListener(onConfirmListener listener) {
        onConfirmListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    @Override
    public void updateMultiPickerView(int column, List<String> values, int selected) {
        // Unknown columns and null values are ignored.
        if (column < 0 || column >= pickers.size() || values == null) {
            return;
        }
        columns.set(column, new ArrayList<>(values));
        setLabels(pickers.get(column), values.toArray(new String[0]));
        pickers.get(column).setValue(Math.max(0, Math.min(selected, pickers.get(column).getMaxValue())));
    }

    @Override
    protected void onConfirm() {
        if (onConfirmListener != null) {
            int[] indexes = new int[pickers.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = pickers.get(i).getValue();
            }
            onConfirmListener.onConfirm(indexes);
        }
    }
}
