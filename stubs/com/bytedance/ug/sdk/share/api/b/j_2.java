// Stand-in for the share SDK: the host error mapping.
package com.bytedance.ug.sdk.share.api.b;

import org.json.JSONObject;

public interface j_2 {
    int a(Throwable error);

    String a(int code, String msg);

    String a(int code, String msg, JSONObject data);

    String a();
}
