package com.bytedance.bdp.serviceapi.defaults.map.model;

/** The four corners of the part of the map on screen. */
public class BdpVisibleRegion {
    public BdpLatLng leftTop;
    public BdpLatLng rightTop;
    public BdpLatLng rightBottom;
    public BdpLatLng leftBottom;

    public static class Builder {
        private final BdpVisibleRegion region = new BdpVisibleRegion();

        public static Builder builder() {
            return new Builder();
        }

        public Builder leftTop(BdpLatLng latLng) {
            region.leftTop = latLng;
            return this;
        }

        public Builder rightTop(BdpLatLng latLng) {
            region.rightTop = latLng;
            return this;
        }

        public Builder rightBottom(BdpLatLng latLng) {
            region.rightBottom = latLng;
            return this;
        }

        public Builder leftBottom(BdpLatLng latLng) {
            region.leftBottom = latLng;
            return this;
        }

        public BdpVisibleRegion build() {
            return region;
        }
    }
}
