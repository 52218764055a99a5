/*
 * Holds optional drawing settings for the user's position, and records in updated which of them a
 * caller set; isUpdate reads that set.
 */
package com.bytedance.bdp.serviceapi.defaults.map.model;

import android.graphics.Bitmap;

import java.util.EnumSet;

/**
 * How the map draws the user's position. Each setter records that its field was given, so a map
 * applies only those; the full constructor gives them all.
 */
public class BdpLocatePointStyle {
    public enum Param {ICON, STROKE_COLOR, STROKE_WIDTH, RADIUS_FILL_COLOR, SHOW_LOCATION}

    public Bitmap locationIcon;
    public int strokeColor;
    public float strokeWidth;
    public int radiusFillColor;
    /**
     * Starts true but is not flagged, so isUpdate(SHOW_LOCATION) is false until showMyLocation is
     * called.
     */
    public boolean showMyLocation = true;
    private final EnumSet<Param> updated = EnumSet.noneOf(Param.class);

    /**
     * Nothing is flagged, so the fields' zero, null and true defaults all count as not given.
     */
    public BdpLocatePointStyle() {
    }

    public BdpLocatePointStyle(Bitmap locationIcon, int strokeColor, float strokeWidth, int radiusFillColor,
            boolean showMyLocation) {
        // Goes through the setters, so all five Params are flagged, even when the icon passed is
        // null or the values passed are zero.
        locationIcon(locationIcon).strokeColor(strokeColor).strokeWidth(strokeWidth).radiusFillColor(radiusFillColor)
                .showMyLocation(showMyLocation);
    }

    public boolean isUpdate(Param param) {
        return updated.contains(param);
    }

    /**
     * Example: new BdpLocatePointStyle().strokeColor(c) flags only STROKE_COLOR; strokeWidth stays
     * 0 and isUpdate(STROKE_WIDTH) is false.
     */
    public BdpLocatePointStyle locationIcon(Bitmap icon) {
        locationIcon = icon;
        updated.add(Param.ICON);
        return this;
    }

    public BdpLocatePointStyle strokeColor(int color) {
        strokeColor = color;
        updated.add(Param.STROKE_COLOR);
        return this;
    }

    public BdpLocatePointStyle strokeWidth(float width) {
        strokeWidth = width;
        updated.add(Param.STROKE_WIDTH);
        return this;
    }

    public BdpLocatePointStyle radiusFillColor(int color) {
        radiusFillColor = color;
        updated.add(Param.RADIUS_FILL_COLOR);
        return this;
    }

    public BdpLocatePointStyle showMyLocation(boolean show) {
        showMyLocation = show;
        updated.add(Param.SHOW_LOCATION);
        return this;
    }
}
