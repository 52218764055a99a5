package com.bytedance.bdp.serviceapi.defaults.map.model;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A marker: position, icon, title, callout (info window) and label. isMoving is set while a move
 * runs; checkAndInterrupt asks a running move to stop after its current segment.
 */
public class BdpMarkerOptions {
    public String id;
    public BdpLatLng position;
    public Bitmap icon;
    public String title;
    public float zIndex;
    public float alpha = 1f;
    public float anchorX = 0.5f;
    public float anchorY = 1f;
    public BdpInfoWindowOptions infoWindowOptions;
    public BdpInfoWindowOptions labelOptions;
    public final AtomicBoolean isMoving = new AtomicBoolean(false);
    public final AtomicBoolean isInterrupt = new AtomicBoolean(false);

    public BdpMarkerOptions id(String id) {
        this.id = id;
        return this;
    }

    public void setMovingState(boolean moving) {
        isMoving.set(moving);
    }

    public void checkAndInterrupt() {
        if (isMoving.get()) {
            isInterrupt.set(true);
        }
    }
}
