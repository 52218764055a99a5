/*
 * Holds two fixed integer resource id constants, each in its own nested holder class.
 */
package com.bytedance.bdp.service.plug.image.fresco;

public final class ResourceIds {

    public static final class IdRes {
        public static final int value = 2131296441;
    }

    public static final class LayoutRes {
        public static final int value = 2131492904;
    }
}
