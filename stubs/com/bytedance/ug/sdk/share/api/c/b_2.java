// Stand-in for the share SDK: the content a share panel shows.
package com.bytedance.ug.sdk.share.api.c;

import android.app.Activity;

public interface b_2 {
    Activity a();

    String e();
}
