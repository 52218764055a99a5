/*
 * The setter set shared by CircleOptionsAdapter, used before creation, and Circle2, used on a live
 * circle. One decoder can therefore write to either of them. setVisibleFlag records a flag in both
 * and does not touch the map.
 */
package com.android.plugin.bd_amap_map.circle;

public interface CircleProperties {
    public  void  setRadius(double radius);
    public  void  setStrokeWidth(float strokeWidth);
    public void setZIndex(float zindex);
    public  void setStrokeColor(int color);

    public  void  setFillColor(int fillColor);

    public  void  setCenter(com.amap.api.maps2d.model.LatLng center);

    public  void  setVisible(boolean visible);

   public  void  setVisibleFlag(boolean visibleFlag);
}
