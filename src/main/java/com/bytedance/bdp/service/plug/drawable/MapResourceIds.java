/*
 * Holds three drawable resource ids as int constants in the nested IconIds class, assigned once by
 * its static initializer when that class is first loaded.
 */
package com.bytedance.bdp.service.plug.drawable;

public final class MapResourceIds {
    // Drawable resource ids.
    public static final class IconIds {
        public static final int resIdFirst;
        public static final int resIdSecond;
        public static final int resIdThird;

        static {
            resIdFirst = 2131230811;
            resIdSecond = 2131230813;
            resIdThird = 2131230835;
        }
    }

}
