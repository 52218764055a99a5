// Stand-in for the ByteDance push SDK: the app's callback when the user opens a notification
// (context, push type, body).
package com.bytedance.push.interfaze;

import android.content.Context;
import com.bytedance.push.PushBody;
import kotlin.jvm.functions.Function3;
import org.json.JSONObject;

public class x {
    private final Function3<Context, Integer, PushBody, JSONObject> onOpen;

    public x(Function3<Context, Integer, PushBody, JSONObject> onOpen) {
        this.onOpen = onOpen;
    }

    public JSONObject a(Context context, int pushType, PushBody body) {
        return onOpen.invoke(context, pushType, body);
    }
}
