// Stand-in for the Douyin open SDK's event handler com.bytedance.sdk.open.aweme.a.a.a_2 (outside code, not served).
package com.bytedance.sdk.open.aweme.a.a;

import android.content.Intent;

public interface a_2 {
    void a(com.bytedance.sdk.open.aweme.a.b.a_2 req);

    void a(com.bytedance.sdk.open.aweme.a.b.b_2 resp);

    /** An intent that holds no request or response. */
    void a(Intent intent);
}
