/*
 * The setter set shared by MarkerOptionsAdapter, which fills options before a marker exists, and
 * MarkerWrapper, which changes a live marker. One decoder can therefore write to either. setKey,
 * setClickableFlag and setVisibleFlag record state kept by the plugin rather than by the map.
 */
package com.android.plugin.bd_amap_map.marker;

public interface MarkerProperties {
    void setClickableFlag(boolean clickable);
    void setAlpha(float alpha);
    void setRotation(float rotation);
    void setTitle(String title);
    void setVisible(boolean visible);
    void setSnippet(String snippet);
    void setFlat(boolean flat);
    void setAnchor(float anchorU, float anchorV);
    void setIcon(com.amap.api.maps2d.model.BitmapDescriptor icon);
    void setPosition(com.amap.api.maps2d.model.LatLng position);
    void setKey(String key);
    void setInfoWindowEnabled(boolean enabled);
    void setInfoWindowOffset(int dx, int dy);
    void setZIndex(float zindex);
    public  void  setVisibleFlag(boolean visibleFlag);

}
