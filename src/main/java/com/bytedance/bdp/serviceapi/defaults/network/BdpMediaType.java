package com.bytedance.bdp.serviceapi.defaults.network;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * A media type such as "text/plain; charset=utf-8": its type, subtype and optional charset.
 */
public final class BdpMediaType {
    private final String mediaType;
    private final String type;
    private final String subtype;
    private final String charset;

    private BdpMediaType(String mediaType, String type, String subtype, String charset) {
        this.mediaType = mediaType;
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    /** The media type in text, or null when it is not "type/subtype[; param=value...]". */
    public static BdpMediaType parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(";");
        String[] typeParts = parts[0].trim().split("/");
        if (typeParts.length != 2 || typeParts[0].isEmpty() || typeParts[1].isEmpty()) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String[] param = parts[i].trim().split("=", 2);
            if (param.length == 2 && param[0].trim().equalsIgnoreCase("charset")) {
                charset = param[1].trim().replace("\"", "");
            }
        }
        return new BdpMediaType(text, typeParts[0].trim().toLowerCase(Locale.US),
                typeParts[1].trim().toLowerCase(Locale.US), charset);
    }

    public String type() {
        return type;
    }

    public String subtype() {
        return subtype;
    }

    /** The charset named, or null when none is named or it is unknown. */
    public Charset charset() {
        try {
            return charset != null ? Charset.forName(charset) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
