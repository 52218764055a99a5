// Stand-in for the ByteDance push SDK: the payload of a push message; a() is its JSON text.
package com.bytedance.push;

import org.json.JSONObject;

public class PushBody {
    private final JSONObject json;

    public PushBody(JSONObject json) {
        this.json = json;
    }

    public String a() {
        return json.toString();
    }
}
