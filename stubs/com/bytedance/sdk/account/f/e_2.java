// Stand-in for the account SDK's entry com.bytedance.sdk.account.f.e_2 (outside code, not served): the signed-in
// session (its key names the user, for the platform stand-in), its listeners, and the account and user-info APIs.
package com.bytedance.sdk.account.f;

import android.content.Context;
import android.util.Base64;

import com.ss.android.account.c_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class e_2 {
    private static e_2 instance;
    private final List<com.bytedance.sdk.account.a.c_2> listeners = new ArrayList<>();
    private c_2 user;
    private String sessionKey;

    public static synchronized e_2 a(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    public static com.bytedance.sdk.account.api2.f_2 b(Context context) {
        return new com.bytedance.sdk.account.api2.f_2(context);
    }

    public static com.bytedance.sdk.account.g.b_2 d(Context context) {
        return new com.bytedance.sdk.account.g.b_2(context);
    }

    /** Session key, empty when signed out. */
    public String a() {
        return sessionKey == null ? "" : sessionKey;
    }

    public boolean b() {
        return user != null;
    }

    public long c() {
        return user == null ? 0 : user.b;
    }

    public String d() {
        return user == null ? "" : "sec_" + user.b;
    }

    public c_2 e() {
        return user;
    }

    public void a(com.bytedance.sdk.account.a.c_2 listener) {
        listeners.add(listener);
    }

    /** Signs the user in and tells the listeners (event 0). */
    public void a(c_2 user) {
        this.user = user;
        // A random part, then the user it names (id, name, avatar) as Base64 JSON, which the
        // company's other servers (the mini-program platform) read from the session they are given.
        JSONObject named = new JSONObject();
        try {
            named.put("user_id", user.b).put("name", user.v).putOpt("avatar", user.x);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.sessionKey = UUID.randomUUID().toString().replace("-", "") + "." + Base64.encodeToString(
                named.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        com.ss.android.token.TokenManager.setToken(sessionKey);
        notifyListeners(0);
    }

    /** Signs out (event 1: by the user). */
    public void f() {
        user = null;
        sessionKey = null;
        com.ss.android.token.TokenManager.setToken(null);
        notifyListeners(1);
    }

    private void notifyListeners(int type) {
        for (com.bytedance.sdk.account.a.c_2 listener : new ArrayList<>(listeners)) {
            listener.a(new com.bytedance.sdk.account.a.b_2(type));
        }
    }
}
