// Stand-in for the ByteDance account SDK's token manager: the signed-in session's token header
// (x-tt-token) for requests to the account domain; none while signed out.
package com.ss.android.token;

import java.util.HashMap;
import java.util.Map;

public class TokenManager {
    private static volatile String token;

    public static void setToken(String sessionToken) {
        token = sessionToken;
    }

    public static Map<String, String> getRequestHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        if (token != null && !token.isEmpty()) {
            headers.put("x-tt-token", token);
        }
        return headers;
    }
}
