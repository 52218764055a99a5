/*
 * Gathers marker settings into a MarkerOptions before a marker exists. The key, clickable and
 * visible flags are kept in fields outside the options, for the caller to read once decoding is
 * done. Only settings that the 2D options accept are written to them; rotation and flat leave the
 * options unchanged. getOptions is public so that GroupItem can read a grouped item's position.
 */
package com.android.plugin.bd_amap_map.marker;

import com.amap.api.maps2d.model.MarkerOptions;

public class MarkerOptionsAdapter implements MarkerProperties  {
    private final MarkerOptions options = new MarkerOptions();
    private String key;
    private boolean clickableFlag;
    private boolean visibleFlag;

    public MarkerOptions getOptions() {
        return options;
    }

    /**
     * Package-private, so instances are created from within the marker package.
     */
    MarkerOptionsAdapter() {
    }



    /**
     * Read after decoding, together with isClickableFlag, to carry the flags over to the created
     * marker's state.
     */
    public boolean isVisibleFlag() {
        return visibleFlag;
    }


    public boolean isClickableFlag() {
        return clickableFlag;
    }

    @Override
    public void setClickableFlag(boolean clickable) {
        clickableFlag = clickable;
    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void setRotation(float rotation) {
        // The 2D map's marker options have no rotation.
    }

    @Override
    public void setInfoWindowOffset(int dx, int dy) {

    }

    @Override
    public void setTitle(String title) {
        options.title(title);
    }

    @Override
    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    @Override
    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    @Override
    public void setFlat(boolean flat) {
        // The 2D map has no flat markers.
    }

    @Override
    public void setIcon(com.amap.api.maps2d.model.BitmapDescriptor icon) {
        options.icon(icon);
    }

    @Override
    public void setPosition(com.amap.api.maps2d.model.LatLng position) {
        options.position(position);
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) {

    }

    @Override
    public  void setVisibleFlag(boolean visibleFlag){
        this.visibleFlag = visibleFlag;
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        // Anchor values are fractions of the icon size; for example, (0.5, 1) puts the bottom
        // centre of the icon on the position.
        options.anchor(anchorU,anchorV);
    }

    @Override
    public void setZIndex(float zindex) {

    }
}
