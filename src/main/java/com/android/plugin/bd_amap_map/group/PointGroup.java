/*
 * Holds a center point, the GroupItems gathered around it, and a marker set through setStyle to
 * draw the group. Items are appended in order and counted straight from the list.
 */
package com.android.plugin.bd_amap_map.group;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class PointGroup {
    private List<GroupItem> items;

    public LatLng getCenter() {
        return center;
    }

    public Marker getStyle() {
        return style;
    }

    public List<GroupItem> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    private LatLng center;
    private Marker style;

    public PointGroup(LatLng center) {
        this.center = center;
        this.items = new ArrayList<>();
    }

    public void addItem(GroupItem item){
        items.add(item);
    }

    public void setStyle(Marker style) {
        this.style = style;
    }

    // shares the item list and marker of this group
    public PointGroup copy(){
        PointGroup group = new PointGroup(center);
        group.items = this.items;
        group.style = this.style;
        return group;
    }


}
