// Stand-in for TTNet's network base (outside SDK): a parsed Content-Type value.
package com.bytedance.frameworks.baselib.network.http.mime;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parses type/subtype and ;-separated parameters, lowercasing names and unquoting values, and
 * throws IllegalArgumentException when there is no type/subtype.
 */
public class MimeType {
    private final String primaryType;
    private final String subType;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public MimeType(String value) {
        String[] parts = value.split(";");
        String base = parts[0].trim();
        int slash = base.indexOf('/');
        if (slash <= 0 || slash == base.length() - 1) {
            throw new IllegalArgumentException("Not a MIME type: " + value);
        }
        primaryType = base.substring(0, slash).toLowerCase(Locale.ROOT);
        subType = base.substring(slash + 1).toLowerCase(Locale.ROOT);
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                String v = parts[i].substring(eq + 1).trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                parameters.put(parts[i].substring(0, eq).trim().toLowerCase(Locale.ROOT), v);
            }
        }
    }

    public String getBaseType() { return primaryType + "/" + subType; }
    public String getParameter(String name) { return parameters.get(name.toLowerCase(Locale.ROOT)); }
}
