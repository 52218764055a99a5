// Stand-in for the account SDK's generic request client com.bytedance.sdk.account.f.n_2 (outside code, not served).
package com.bytedance.sdk.account.f;

import com.bytedance.sdk.account.a.d.c_2;

import java.util.Map;

import org.json.JSONObject;

public class n_2 {
    private static final n_2 instance = new n_2();

    public static n_2 a() {
        return instance;
    }

    /** GET on a passport path; answers the recommended-name path from the signed-in user. */
    public void a(String path, Map<String, String> params, com.bytedance.sdk.account.d_2<c_2> callback) {
        com.ss.android.account.c_2 user = e_2.a((android.content.Context) null).e();
        c_2 response;
        try {
            PassportServer.require("/user/get/recommend_name/".equals(path), PassportServer.ERR_NOT_FOUND, "unknown path " + path);
            PassportServer.require(user != null, PassportServer.ERR_NOT_LOGGED_IN, "not logged in");
            response = new c_2(true, 0, new JSONObject().put("recommend_name", user.v + "_" + user.b % 1000));
        } catch (PassportServer.Refusal r) {
            response = new c_2(false, 0, new JSONObject());
            response.e = r.code;
            response.h = r.getMessage();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        com.bytedance.sdk.account.a.b.a_2.deliver(callback, response);
    }
}
