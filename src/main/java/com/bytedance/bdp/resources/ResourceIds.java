/*
 * Holds three int IDs named for a dialog's title, message and button.
 */
package com.bytedance.bdp.resources;

public final class ResourceIds
{
    public final static class ResourceValues
    {

        public static final int dialogTitleRes;
        public static final int dialogMessageRes;
        public static final int dialogButtonRes;

        static {
            // These are assigned in a static block, so they are not compile-time constants and
            // callers read them at runtime instead of inlining them.
            dialogTitleRes = 2131755154;
            dialogMessageRes = 2131755155;
            dialogButtonRes = 2131755156;
        }
    }

}
