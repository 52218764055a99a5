// Stand-in for the account SDK's user entity com.ss.android.account.c_2 (outside code, not served).
package com.ss.android.account;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class c_2 {
    public long b;
    public boolean h;
    public String j;
    public String v;
    public String w;
    public String x;
    public String z;
    public int S;
    public String V;
    public String W;
    /** Bound platforms by name. */
    private final Map<String, com.ss.android.account.b.a_2> connects = new LinkedHashMap<>();
    /** Raw server answer. */
    private JSONObject raw = new JSONObject();

    public Map<String, com.ss.android.account.b.a_2> g() {
        return connects;
    }

    public JSONObject a() {
        return raw;
    }

    public void a(JSONObject raw) {
        this.raw = raw;
    }
}
