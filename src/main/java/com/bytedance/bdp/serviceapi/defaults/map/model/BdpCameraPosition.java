/*
 * Holds the camera state as mutable public fields, filled in through the nested Builder.
 */
package com.bytedance.bdp.serviceapi.defaults.map.model;

/** Where the map's camera looks: centre, zoom, tilt, bearing and the visible region. */
public class BdpCameraPosition {
    /**
     * Also readable through getLatLng; the other fields have no getters.
     */
    public BdpLatLng latLng;
    public float zoom;
    public float tilt;
    public float bearing;
    public BdpVisibleRegion region;

    public BdpLatLng getLatLng() {
        return latLng;
    }

    /**
     * The builder writes straight into one BdpCameraPosition, so any field that is not set stays 0
     * or null.
     */
    public static class Builder {
        private final BdpCameraPosition position = new BdpCameraPosition();

        public static Builder builder() {
            return new Builder();
        }

        public Builder latLng(BdpLatLng latLng) {
            position.latLng = latLng;
            return this;
        }

        public Builder zoom(float zoom) {
            position.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            position.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            position.bearing = bearing;
            return this;
        }

        public Builder region(BdpVisibleRegion region) {
            position.region = region;
            return this;
        }

        /**
         * Returns the same object on every call, so setting a field after build also changes
         * positions that were already built.
         */
        public BdpCameraPosition build() {
            return position;
        }
    }
}
