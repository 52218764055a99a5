// Stand-in for the JS bridge SDK (outside code, not served), under its short name: one call's
// context; a(result) answers the page, d() is the page's activity.
package com.bytedance.sdk.bridge.c;

import android.app.Activity;

import com.bytedance.sdk.bridge.event.b_2;

public interface d_2 {
    void a(b_2 result);

    Activity d();
}
