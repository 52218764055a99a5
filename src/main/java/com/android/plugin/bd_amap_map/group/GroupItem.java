/*
 * Pairs an id with the marker options of one item that is placed in a PointGroup. The item's
 * position is read from those options rather than stored separately.
 */
package com.android.plugin.bd_amap_map.group;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import com.android.plugin.bd_amap_map.marker.MarkerOptionsAdapter;

public class GroupItem {
    private final String id;
    private Marker style;

    public String getId() {
        return id;
    }

    public MarkerOptionsAdapter getMarkerOptions() {
        return markerOptions;
    }
    /**
     * Returns whatever position was last set on the adapter's MarkerOptions.
     */
    public LatLng getPosition(){
        return markerOptions.getOptions().getPosition();
    }
    private final MarkerOptionsAdapter markerOptions;

    public void setStyle(Marker style) {
        this.style = style;
    }

    public GroupItem(String id, MarkerOptionsAdapter markerOptions) {
        this.id = id;
        this.markerOptions = markerOptions;
    }
}
