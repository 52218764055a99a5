package com.android.plugin.bd_amap_map;

/**
 * Android resource ids used by the map plugin.
 *
 * <p>Defined here so that other classes can reference the same ids.
 */
public final class ResourceIds {

    /** Drawable resource ids. */
    public static final class DrawableIds {
        /**
         * Values come from the generated R class; renaming the drawable, layout or view resources
         * requires changing these references.
         */
        public static final int markerIcon = R.drawable.icon_marker;
        public static final int myLocationIcon = R.drawable.icon_my_location;
        public static final int zoomInIcon = R.drawable.icon_zoom_in;
    }

    /** Layout resource ids. */
    public static final class LayoutIds {
        public static final int mapLayout = R.layout.map_layout;
    }

    /** View resource ids. */
    public static final class ViewIds {
        public static final int mapViewId = R.id.map_id;
        public static final int overlayViewId = R.id.overlay_id;
    }
}
