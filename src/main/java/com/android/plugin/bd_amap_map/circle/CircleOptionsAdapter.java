/*
 * Collects decoded circle properties into a fresh CircleOptions before any circle exists.
 * CircleController makes one adapter per new circle and lets ConvertUtils2 call its setters. It
 * then reads getOptions for map.addCircle and isVisibleFlag for the wrapper. Each setter writes to
 * the same options object, so a later call for the same property overrides an earlier one.
 */
package com.android.plugin.bd_amap_map.circle;

import com.amap.api.maps2d.model.CircleOptions;

class CircleOptionsAdapter implements CircleProperties {
    private final CircleOptions options = new CircleOptions();
    /**
     * Held apart from the options and handed to the Circle2 constructor after creation.
     */
    private boolean visibleFlag;



    CircleOptions getOptions() {
        return options;
    }

    boolean isVisibleFlag() {
        return visibleFlag;
    }

    @Override
    public void setRadius(double radius) {
        options.radius(radius);
    }

    @Override
    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
    }
    // screen density applied to stroke widths
    private final float scale;

    CircleOptionsAdapter(float scale) {
        this.scale = scale;
    }
    @Override
    public void setStrokeWidth(float strokeWidth) {
        // Scaled by density in the same way as Circle2, e.g. 1.5 at a density of 2.0 becomes 3.0.
        options.strokeWidth(strokeWidth *scale);
    }

    @Override
    public void setFillColor(int fillColor) {
        options.fillColor(fillColor);
    }

    @Override
    public void setStrokeColor(int color) {
        options.strokeColor(color);
    }

    @Override
    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    @Override
    public void setCenter(com.amap.api.maps2d.model.LatLng center) {
        options.center(center);
    }

    @Override
    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }
}
