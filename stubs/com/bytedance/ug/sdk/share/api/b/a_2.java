// Stand-in for the share SDK: the host app info it reads.
package com.bytedance.ug.sdk.share.api.b;

import android.content.Context;
import org.json.JSONObject;

public interface a_2 {
    String b();

    String a();

    void a(Context context, String s);

    JSONObject c();
}
