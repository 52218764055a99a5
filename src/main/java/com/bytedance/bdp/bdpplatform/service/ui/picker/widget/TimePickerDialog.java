/*
 * A dialog with hour (00 to 23) and minute (00 to 59) wheels, built on the first show from the
 * selection set before it. The range is kept as minutes since midnight and is applied only on
 * confirm, where the picked time is clamped into it and reported as two-digit hour and minute
 * text.
 */
package com.bytedance.bdp.bdpplatform.service.ui.picker.widget;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Hour and minute wheels within a range; confirm hands the time as two-digit text, clamped into
 * the range.
 */
public class TimePickerDialog extends WheelPickerDialog {
    /**
     * Minutes since midnight; the defaults cover 00:00 to 23:59.
     */
    private int startMinutes = 0;
    private int endMinutes = 23 * 60 + 59;
    private int hour;
    private int minute;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;
    private OnTimePickedListener onTimePickedListener;

    public TimePickerDialog(Activity activity) {
        super(activity);
    }

    public void setRangeStart(int hour, int minute) {
        startMinutes = hour * 60 + minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endMinutes = hour * 60 + minute;
    }

    public void setSelectedItem(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTimePickedListener(OnTimePickedListener listener) {
        onTimePickedListener = listener;
    }

    @Override
    public void show() {
        if (hourWheel == null) {
            hourWheel = addWheel(numbers(24), hour);
            minuteWheel = addWheel(numbers(60), minute);
        }
        super.show();
    }

    private static String[] numbers(int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format(Locale.ROOT, "%02d", i);
        }
        return labels;
    }

    @Override
    protected void onConfirm() {
        // Clamping the combined minutes can change both parts: with a range of 09:30 to 18:00, a
        // pick of 08:45 (525) becomes 570 and is reported as 09 and 30.
        int picked = Math.max(startMinutes, Math.min(endMinutes, hourWheel.getValue() * 60 + minuteWheel.getValue()));
        if (onTimePickedListener != null) {
            onTimePickedListener.onPicked(String.format(Locale.ROOT, "%02d", picked / 60),
                    String.format(Locale.ROOT, "%02d", picked % 60));
        }
    }

    public interface OnTimePickedListener {
        void onPicked(String hour, String minute);
    }
}
