package com.bytedance.bdp.serviceapi.defaults.ui.model;

/**
 * A time picker's range and its current time.
 */
public class BdpTimePickerConfig {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int currentHour;
    public int currentMinute;
}
