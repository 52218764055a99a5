/*
 * Base dialog that lays out a bar with cancel and OK buttons above a row of equally wide
 * NumberPicker wheels, which subclasses add with addWheel. Cancel calls the cancel listener and
 * dismisses. OK calls the subclass's onConfirm while the dialog still shows and then dismisses.
 * setLabels lets subclasses relabel a wheel later.
 */
package com.bytedance.bdp.bdpplatform.service.ui.picker.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;


/**
 * A bottom dialog of wheels with cancel and confirm: the base of the host's pickers.
 */
public abstract class WheelPickerDialog extends Dialog {
    protected final Activity activity;
    protected final LinearLayout wheels;
    private final TextView confirmView;
    /**
     * Fully qualified because Dialog's own OnCancelListener type is in scope; only the cancel
     * button calls it, not a back press.
     */
    private com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnCancelListener onCancelListener;

    protected WheelPickerDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancelView = barButton(activity, android.R.string.cancel);
        confirmView = barButton(activity, android.R.string.ok);
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        root.addView(bar);
        root.addView(wheels);
        setContentView(root);
        cancelView.setOnClickListener(v -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            dismiss();
        });
        confirmView.setOnClickListener(v -> {
            onConfirm();
            dismiss();
        });
    }

    private static TextView barButton(Activity activity, int text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    /** Adds a wheel over the given labels, starting at selected. */
    protected NumberPicker addWheel(String[] labels, int selected) {
        NumberPicker picker = new NumberPicker(activity);
        setLabels(picker, labels);
        // The start position is clamped, so -1 gives position 0 and a value that is too large
        // gives the last label.
        picker.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    protected static void setLabels(NumberPicker picker, String[] labels) {
        // Clearing the labels before changing the range keeps the old label array from being
        // checked or read against the new range when a wheel is relabelled with a different count.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, labels.length - 1));
        // With no labels, the range is just 0 and the wheel shows plain numbers.
        picker.setDisplayedValues(labels.length == 0 ? null : labels);
        // Set last, after the range changes that adjust wrapping.
        picker.setWrapSelectorWheel(false);
    }

    public void setOnCancelListener(com.bytedance.bdp.serviceapi.defaults.ui.widgetinterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    /** The confirm button takes the style's positive colour. */
    public void setPickerStyle(PickerStyleConfig style) {
        if (style != null) {
            confirmView.setTextColor(style.positiveColor);
        }
    }

    protected abstract void onConfirm();
}
