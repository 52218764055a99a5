package com.bytedance.bdp.serviceapi.defaults.ui.model;

/**
 * A date picker's fields ("year", "month" or "day"), its range and its current date.
 */
public class BdpDatePickerConfig {
    public String fields;
    public int startYear;
    public int startMonth;
    public int startDay;
    public int endYear;
    public int endMoth;
    public int endDay;
    public int currentYear;
    public int currentMonth;
    public int currentDay;
}
