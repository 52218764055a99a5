// Stand-in for the share SDK: the host permission handler.
package com.bytedance.ug.sdk.share.api.b;

import android.app.Activity;
import android.content.Context;
import com.bytedance.ug.sdk.share.api.callback.h_2;
import com.bytedance.ug.sdk.share.api.entity.f_2;

public interface k_2 {
    void a(Activity activity, String[] channels, f_2 shareContent, h_2 callback);

    boolean a(Context context, String channel);
}
