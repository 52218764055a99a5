/*
 * Shows one to three wheels (year, then month, then day, depending on mode) and reports the
 * confirmed date through the listener that matches that mode. The range and the initial selection
 * are plain fields that show() reads once, when it builds the wheels on its first call, so they
 * must be set before the dialog is first shown. On confirm, the wheel positions become a Calendar
 * date. The day is capped at the month's length, the date is clamped between the range start and
 * end, and its parts go out as text.
 */
package com.bytedance.bdp.bdpplatform.service.ui.picker.widget;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wheels for a year (mode 5), a year and month (mode 1) or a full date (mode 0) within a range;
 * confirm hands the picked date as text, month and day two digits, clamped into the range.
 */
public class DatePickerDialog extends WheelPickerDialog {
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;
    public static final int YEAR = 5;

    /**
     * Only 0, 1 and 5 pick a listener in onConfirm; any other value still builds year and month
     * wheels but reports nothing.
     */
    private final int mode;
    private int startYear = 1900;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    /**
     * Defaults to the current year and becomes the year wheel's offset from startYear; addWheel
     * clamps the offset when the year lies outside the range.
     */
    private int year;
    private int month = 1;
    private int day = 1;
    private YearListener yearListener;
    private MonthListener monthListener;
    private DayListener dayListener;

    public DatePickerDialog(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    public void setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setMonthRangeStart(int year, int month) {
        setRangeStart(year, month, 1);
    }

    public void setMonthRangeEnd(int year, int month) {
        setRangeEnd(year, month, 31);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = Math.max(1, month);
        this.day = Math.max(1, day);
    }

    /** Unit labels are not shown. */
    public void setLabel(String year, String month, String day, String hour, String minute) {
    }

    public void setYearListener(YearListener listener) {
        yearListener = listener;
    }

    public void setMonthListener(MonthListener listener) {
        monthListener = listener;
    }

    public void setDayListener(DayListener listener) {
        dayListener = listener;
    }

    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    @Override
    public void show() {
        if (yearWheel == null) {
            // One label per year from startYear to endYear; if endYear is below startYear, the
            // wheel still gets the single label startYear.
            String[] years = new String[Math.max(1, endYear - startYear + 1)];
            for (int i = 0; i < years.length; i++) {
                years[i] = String.valueOf(startYear + i);
            }
            // Wheel positions are 0-based offsets: with startYear 1900 and year 2024, the wheel
            // starts at position 124.
            yearWheel = addWheel(years, year - startYear);
            if (mode != YEAR) {
                // Month position m stands for month m+1, which matches Calendar's 0-based months,
                // so onConfirm can pass it straight through.
                monthWheel = addWheel(numbers(12), month - 1);
            }
            if (mode == YEAR_MONTH_DAY) {
                dayWheel = addWheel(numbers(31), day - 1);
            }
        }
        super.show();
    }

    private static String[] numbers(int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = two(i + 1);
        }
        return labels;
    }

    private static String two(int value) {
        return String.format(Locale.ROOT, "%02d", value);
    }

    @Override
    protected void onConfirm() {
        Calendar picked = Calendar.getInstance();
        // clear() zeroes the time fields, so before() and after() below compare dates alone.
        picked.clear();
        int y = startYear + yearWheel.getValue();
        int m = monthWheel == null ? 0 : monthWheel.getValue();
        // Setting day 1 first fixes the year and month before getActualMaximum is asked for the
        // month's length. Without a month wheel m is 0, so YEAR mode yields 1 January of the
        // picked year.
        picked.set(y, m, 1);
        // A day beyond the month's end is capped: day position 30 (label 31) in February 2023
        // becomes 28.
        int d = dayWheel == null ? 1 : Math.min(dayWheel.getValue() + 1, picked.getActualMaximum(Calendar.DAY_OF_MONTH));
        picked.set(Calendar.DAY_OF_MONTH, d);
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(startYear, startMonth - 1, startDay);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(endYear, endMonth - 1, 1);
        // The end day is capped the same way, so the day 31 from setMonthRangeEnd becomes 30 when
        // the end month is April.
        end.set(Calendar.DAY_OF_MONTH, Math.min(endDay, end.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Out-of-range picks snap to the nearest bound: with a start of 2020-06-15 in YEAR_MONTH
        // mode, picking 2020-03 becomes the start date and reports month 06.
        if (picked.before(start)) {
            picked = start;
        } else if (picked.after(end)) {
            picked = end;
        }
        String yearText = String.valueOf(picked.get(Calendar.YEAR));
        String monthText = two(picked.get(Calendar.MONTH) + 1);
        String dayText = two(picked.get(Calendar.DAY_OF_MONTH));
        if (mode == YEAR && yearListener != null) {
            yearListener.onPicked(yearText);
        } else if (mode == YEAR_MONTH && monthListener != null) {
            monthListener.onPicked(yearText, monthText);
        } else if (mode == YEAR_MONTH_DAY && dayListener != null) {
            dayListener.onPicked(yearText, monthText, dayText);
        }
    }

    public interface YearListener {
        void onPicked(String year);
    }

    public interface MonthListener {
        void onPicked(String year, String month);
    }

    public interface DayListener {
        void onPicked(String year, String month, String day);
    }
}
