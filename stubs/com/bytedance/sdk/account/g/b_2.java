// Stand-in for the account SDK's user-info API com.bytedance.sdk.account.g.b_2 (outside code, not served):
// reads and edits the signed-in user.
package com.bytedance.sdk.account.g;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.f.PassportServer;
import com.bytedance.sdk.account.f.e_2;
import com.ss.android.account.c_2;

import java.util.Map;

import org.json.JSONObject;

public class b_2 {
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    private static <R extends com.bytedance.sdk.account.a.a.b_2> void fail(R response, int code, String message, com.bytedance.sdk.account.a.b.a_2<R> callback) {
        response.e = code;
        response.h = message;
        com.bytedance.sdk.account.a.b.a_2.deliver(callback, response);
    }

    /** Whether the user still has the default name and avatar. */
    public void a(int scene, com.bytedance.sdk.account.g.a.a.a_2 callback) {
        c_2 user = e_2.a(context).e();
        if (user == null) {
            fail(new com.bytedance.sdk.account.g.a.a.c_2(false, scene, false, false, null, null), PassportServer.ERR_NOT_LOGGED_IN, "not logged in", callback);
            return;
        }
        boolean nameValid = !("user" + user.b).equals(user.v);
        com.bytedance.sdk.account.a.b.a_2.deliver(callback, new com.bytedance.sdk.account.g.a.a.c_2(true, scene, nameValid, !TextUtils.isEmpty(user.x), user.v, user.x));
    }

    /** Stores an uploaded avatar (given by its local URI) and answers its web URI. */
    public void a(String avatarUri, com.bytedance.sdk.account.g.a.c.a_2 callback) {
        com.bytedance.sdk.account.g.a.c.c_2 response = new com.bytedance.sdk.account.g.a.c.c_2(false, 0);
        if (TextUtils.isEmpty(avatarUri)) {
            fail(response, PassportServer.ERR_PARAM, "no avatar", callback);
            return;
        }
        response.c = true;
        response.k = "https://passport.local/avatar/" + Math.abs(avatarUri.hashCode());
        com.bytedance.sdk.account.a.b.a_2.deliver(callback, response);
    }

    /** Reads a user field; "remain_update_times" counts the name edits left. */
    public void a(String field, String scene, Map<String, String> extra, com.bytedance.sdk.account.d_2<com.bytedance.sdk.account.g.a.b_2> callback) {
        com.bytedance.sdk.account.g.a.b_2 response = new com.bytedance.sdk.account.g.a.b_2(false, 0);
        c_2 user = e_2.a(context).e();
        if (user == null) {
            fail(response, PassportServer.ERR_NOT_LOGGED_IN, "not logged in", callback);
            return;
        }
        JSONObject raw = user.a();
        response.c = true;
        response.k = raw.has(field) ? raw.opt(field) : 3 - raw.optInt("name_updates");
        com.bytedance.sdk.account.a.b.a_2.deliver(callback, response);
    }

    /** Updates name, avatar and description of the signed-in user. */
    public void a(Map<String, String> profile, Map<String, String> extra, String[] deleteFields, com.bytedance.sdk.account.g.a.b.a_2 callback) {
        com.bytedance.sdk.account.g.a.b.c_2 response = new com.bytedance.sdk.account.g.a.b.c_2(false, 0);
        c_2 user = e_2.a(context).e();
        if (user == null) {
            fail(response, PassportServer.ERR_NOT_LOGGED_IN, "not logged in", callback);
            return;
        }
        try {
            if (profile != null) {
                if (profile.containsKey("name")) {
                    user.v = profile.get("name");
                    user.z = user.v;
                    user.a().put("name_updates", user.a().optInt("name_updates") + 1);
                }
                if (profile.containsKey("avatar")) {
                    user.x = profile.get("avatar");
                }
                if (profile.containsKey("description")) {
                    user.w = profile.get("description");
                }
            }
            if (deleteFields != null) {
                for (String name : deleteFields) {
                    if ("description".equals(name)) {
                        user.w = null;
                    }
                }
            }
            response.c = true;
            response.k = new com.bytedance.sdk.account.g.a.b.a.b_2(user.v, user.x, user.w);
            response.n = new JSONObject().put("user_id", user.b);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        com.bytedance.sdk.account.a.b.a_2.deliver(callback, response);
    }
}
