// Stand-in for the ByteDance push SDK: the red-badge sub-SDK, plugged into the push service.
package com.ss.android.newmedia.redbadge;

public class g_2 implements com.ss.android.message.b_2 {
}
