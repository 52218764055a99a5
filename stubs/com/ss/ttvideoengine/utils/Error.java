// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine.utils;

import java.util.HashMap;
import java.util.Map;

/** An engine error: its domain, code and description. */
public class Error {
    public final String domain;
    public final int code;
    public final String description;

    public Error(String domain, int code, String description) {
        this.domain = domain;
        this.code = code;
        this.description = description;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("domain", domain);
        map.put("code", code);
        map.put("description", description);
        return map;
    }

    @Override
    public String toString() {
        return domain + " " + code + " " + description;
    }
}
