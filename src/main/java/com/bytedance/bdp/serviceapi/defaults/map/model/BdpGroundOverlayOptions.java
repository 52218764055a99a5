/*
 * Can be created only through Builder, because the constructor is private. Each optional setter on
 * the builder records its Param in updated.
 */
package com.bytedance.bdp.serviceapi.defaults.map.model;

import android.graphics.Bitmap;

import java.util.EnumSet;

/**
 * An image laid over a rectangle of the map, under a caller's id. The builder records which of
 * visible, zIndex and opacity were given, so an update changes only those.
 */
public class BdpGroundOverlayOptions {
    public enum Param {VISIBLE, Z_INDEX, OPACITY}

    public final String id;
    public final Bitmap src;
    public final BdpLatLngBounds bounds;
    /**
     * These defaults are not flagged, so isUpdate reports false for any of them that the builder
     * left unset.
     */
    public boolean visible = true;
    public double zIndex = 1.0;
    public double opacity = 1.0;
    private final EnumSet<Param> updated = EnumSet.noneOf(Param.class);

    private BdpGroundOverlayOptions(String id, Bitmap src, BdpLatLngBounds bounds) {
        this.id = id;
        this.src = src;
        this.bounds = bounds;
    }

    /**
     * Example: new Builder(id, src, bounds).opacity(0.5).build() gives true for OPACITY and false
     * for VISIBLE and Z_INDEX, while visible still reads true.
     */
    public boolean isUpdate(Param param) {
        return updated.contains(param);
    }

    public static class Builder {
        private final BdpGroundOverlayOptions options;

        public Builder(String id, Bitmap src, BdpLatLngBounds bounds) {
            options = new BdpGroundOverlayOptions(id, src, bounds);
        }

        /**
         * Setting a value twice keeps a single flag, because updated is an EnumSet; the last value
         * wins.
         */
        public Builder visible(boolean visible) {
            options.visible = visible;
            options.updated.add(Param.VISIBLE);
            return this;
        }

        public Builder zIndex(double zIndex) {
            options.zIndex = zIndex;
            options.updated.add(Param.Z_INDEX);
            return this;
        }

        public Builder opacity(double opacity) {
            options.opacity = opacity;
            options.updated.add(Param.OPACITY);
            return this;
        }

        /**
         * Returns the same object on every call, so later builder calls still change it.
         */
        public BdpGroundOverlayOptions build() {
            return options;
        }
    }
}
