// Stand-in for the share SDK: its event and report callback.
package com.bytedance.ug.sdk.share.api.b;

import android.content.Context;
import com.bytedance.ug.sdk.share.api.entity.i_2;
import java.util.List;
import org.json.JSONObject;

public interface d_2 {
    void a(int code, String event, String message);

    void a(Context context, String name, JSONObject params, List<String> values, List<String> otherValues);

    void a(String name, i_2 info);

    void a(String name, JSONObject params);
}
