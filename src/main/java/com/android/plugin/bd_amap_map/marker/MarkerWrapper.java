/*
 * Wraps a live marker on the 2D map. It forwards setter calls to the marker and shows, hides or
 * queries its info window. The id is taken from the native marker when the wrapper is built, while
 * the key and the clickable flag come from the caller. Every method that touches the marker first
 * checks it for null, although the constructor already reads from it.
 */
package com.android.plugin.bd_amap_map.marker;

import com.amap.api.maps2d.model.Marker;

public class MarkerWrapper implements MarkerProperties {
    private final Marker marker;
    private final String key;
    /**
     * Copied from the native marker at construction, so it stays available after destroy.
     */
    private final String id;

    /**
     * Starts from the constructor argument and can be changed later through setClickableFlag.
     * isClickableFlag reads it.
     */
    private boolean clickableFlag;
    private boolean visibleFlag;

    public Marker getMarker() {
        return marker;
    }

    boolean isClickableFlag() {
        return clickableFlag;
    }

    public String getId() {
        return id;
    }


    /**
     * Removes the native marker from the map. The wrapper still holds the reference afterwards.
     */
    void destroy() {
        if (marker != null) {
            marker.remove();
        }
    }

    public  void showInfoWindow() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }
    public  void hideInfoWindow() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    /**
     * Reports false when there is no marker, instead of throwing.
     */
    public boolean isInfoWindowShown() {
        if (marker != null) {
            return marker.isInfoWindowShown();
        }
        return false;
    }


    @Override
    public void setAlpha(float alpha) {
    }


    @Override
    public void setInfoWindowOffset(int offsetX, int offsetY) {

    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) {

    }

    @Override
    public void setClickableFlag(boolean clickableFlag) { this.clickableFlag = clickableFlag;
    }



    /**
     * Z index is forwarded here, whereas MarkerOptionsAdapter leaves it out of the options. It
     * therefore only takes effect when set on an existing marker.
     */
    @Override
    public void setZIndex(float zIndex) {
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }


    @Override
    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    /**
     * Maps to setRotateAngle on the live marker. MarkerOptionsAdapter ignores rotation, so
     * rotation only applies on updates after creation.
     */
    @Override
    public void setRotation(float rotation) {
        if (marker != null) {
            marker.setRotateAngle(rotation);
        }
    }

    @Override
    public void setTitle(String title) {
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    @Override
    public void setSnippet(String snippet) {
        if (marker != null) {
            marker.setSnippet(snippet);
        }
    }

    @Override
    public void setFlat(boolean isFlat) {
        if (marker != null) {
            // The 2D map has no flat markers.
        }
    }

    @Override
    public void setIcon(com.amap.api.maps2d.model.BitmapDescriptor icon) {
        if (marker != null) {
            marker.setIcon(icon);
        }
    }

    @Override
    public void setPosition(com.amap.api.maps2d.model.LatLng position) {
        if (marker != null) {
            marker.setPosition(position);
        }
    }

    /**
     * The key is final and fixed by the constructor, so this setter leaves it unchanged.
     */
    @Override
    public void setKey(String key) {}

    @Override
    public  void setVisibleFlag(boolean visibleFlag){
        this.visibleFlag = visibleFlag;
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        if (marker != null) {
            marker.setAnchor(anchorU,anchorV);
        }
    }

    /**
     * The marker must not be null, because its id is read here.
     */
    MarkerWrapper(Marker marker, String key, boolean clickableFlag) {
        this.marker = marker;
        this.key = key;
        this.id = marker.getId();
        this.clickableFlag = clickableFlag;
    }
}
