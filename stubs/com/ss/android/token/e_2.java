// Stand-in for the account SDK's token manager (obfuscated name e_2; not served by any registry):
// the session token a login would save, and the token headers for a request. No login SDK is in
// this build, so no token is ever saved.
package com.ss.android.token;

import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    private static volatile String token;

    private e_2() {
    }

    /** The saved token, null before a login. */
    public static String a() {
        return token;
    }

    /** X-Tt-Token for a request to url; empty before a login. */
    public static Map<String, String> a(String url) {
        Map<String, String> headers = new HashMap<>();
        if (token != null) {
            headers.put("X-Tt-Token", token);
        }
        return headers;
    }
}
