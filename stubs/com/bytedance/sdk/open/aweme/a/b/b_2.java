// Stand-in for the Douyin open SDK's base response com.bytedance.sdk.open.aweme.a.b.b_2 (outside code, not served).
package com.bytedance.sdk.open.aweme.a.b;

import android.os.Bundle;

public class b_2 {
    /** 0 success, -2 cancelled. */
    public int errorCode;
    public String errorMsg;
    public Bundle extras;
}
