/*
 * Describes a marker move as public fields, set through chained setters that each return the
 * action.
 */
package com.bytedance.bdp.serviceapi.defaults.map.model;

import java.util.ArrayList;
import java.util.List;

/** A move of the markers with one id along a path, in milliseconds, with its rotation mode. */
public class BdpMarkerAction {
    public String id;
    /**
     * Starts empty. path() stores the caller's list itself rather than a copy, so later changes to
     * that list show here.
     */
    public List<BdpLatLng> path = new ArrayList<>();
    public long duration;
    public float rotate;
    public boolean autoRotate;
    public boolean moveWithRotate;

    public BdpMarkerAction id(String id) {
        this.id = id;
        return this;
    }

    public BdpMarkerAction path(List<BdpLatLng> path) {
        this.path = path;
        return this;
    }

    public BdpMarkerAction duration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * rotate, autoRotate and moveWithRotate are stored independently; nothing in this class
     * reconciles them.
     */
    public BdpMarkerAction rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public BdpMarkerAction autoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public BdpMarkerAction moveWithRotate(boolean moveWithRotate) {
        this.moveWithRotate = moveWithRotate;
        return this;
    }
}
