/*
 * Wraps one native circle already placed on the 2D map and passes each property update straight to
 * it. CircleController keeps one wrapper per circle, keyed by its circleId. When an update
 * arrives, ConvertUtils2 writes the decoded values through the CircleProperties setters here, the
 * same setters CircleOptionsAdapter fills before a circle exists.
 */
package com.android.plugin.bd_amap_map.circle;

public class Circle2 implements CircleProperties {
    private final com.amap.api.maps2d.model.Circle circle;
    /**
     * Copied from the native circle when the wrapper is built. CircleController uses it as the key
     * into its reverse map from native id to circleId.
     */
    private final String id;

    // screen density applied to stroke widths
    private final float scale;

    public com.amap.api.maps2d.model.Circle getCircle() {
        return circle;
    }

    String getId() {
        return id;
    }


    /**
     * Removes the native circle from the map. CircleController first drops this wrapper from its
     * maps, so the wrapper is not reused afterwards.
     */
    void remove() {
        if (circle != null) {
            circle.remove();
        }
    }

    @Override
    public void setRadius(double radius) {
        if (circle != null) {
            circle.setRadius(radius);
        }
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        if (circle != null) {
            // The width arrives in logical units and is multiplied by the density, so 2 at a
            // density of 3.0 becomes 6. CircleOptionsAdapter applies the same scaling, so widths
            // match at creation and on update.
            circle.setStrokeWidth(strokeWidth * scale);
        }
    }
    @Override
    public void setZIndex(float zIndex) {
        if (circle != null) {
            circle.setZIndex(zIndex);
        }
    }

    @Override
    public void setStrokeColor(int color) {
        if (circle != null) {
            circle.setStrokeColor(color);
        }
    }

    @Override
    public void setFillColor(int fillColor) {
        if (circle != null) {
            circle.setFillColor(fillColor);
        }
    }

    @Override
    public void setCenter(com.amap.api.maps2d.model.LatLng center) {
        if (circle != null) {
            circle.setCenter(center);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (circle != null) {
            circle.setVisible(visible);
        }
    }

    private boolean visibleFlag;
    @Override
    public  void setVisibleFlag(boolean visibleFlag) { this.visibleFlag = visibleFlag;
    }

    /**
     * The circle must not be null here, because its id is read at once. The null checks in the
     * setters therefore never stop a call made on a wrapper built by this constructor.
     */
    Circle2(com.amap.api.maps2d.model.Circle circle, boolean visibleFlag, float scale) {
        this.circle = circle;
        this.visibleFlag = visibleFlag;
        this.scale = scale;
        this.id = circle.getId();
    }
}
