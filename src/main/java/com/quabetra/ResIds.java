/*
 * Holds one resource id constant, assigned in a static initializer.
 */
package com.quabetra;

public final class ResIds {

    public final static class StringIds {
        public final static int resourceId;

        static {
            resourceId = 2131755958;
        }
    }
}
