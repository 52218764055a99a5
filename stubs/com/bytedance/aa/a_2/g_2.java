// Stand-in for the share SDK's style ids: a is the panel's window animation, b its theme (0: the defaults).
package com.bytedance.aa.a_2;

public class g_2 {
    public static final int a = 0;
    public static final int b = 0;
}
