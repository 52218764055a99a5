// Stand-in for the share SDK: the host image loader.
package com.bytedance.ug.sdk.share.api.b;

import com.bytedance.ug.sdk.share.api.callback.a_2;

public interface e_2 {
    void a(String url, a_2 callback);
}
