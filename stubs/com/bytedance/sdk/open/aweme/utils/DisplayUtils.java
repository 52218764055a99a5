// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.aweme.utils.DisplayUtils (outside code, not served).
package com.bytedance.sdk.open.aweme.utils;

import android.content.Context;

public class DisplayUtils {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
