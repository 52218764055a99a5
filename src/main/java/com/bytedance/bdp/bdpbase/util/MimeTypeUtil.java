/*
 * getMimeType(File) uses only the file name and defers to getMimeType(String), which strips a
 * query, isolates the final extension, lower-cases it and checks a fixed switch before asking
 * MimeTypeMap; the reverse lookup asks MimeTypeMap only.
 */
package com.bytedance.bdp.bdpbase.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * MIME types by file extension, through the platform's MimeTypeMap; the web types a mini app's
 * package serves are known here too. Unknown extensions give "application/octet-stream".
 */
public class MimeTypeUtil {
    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private MimeTypeUtil() {
    }

    public static String getMimeType(File file) {
        return file == null ? DEFAULT_MIME_TYPE : getMimeType(file.getName());
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return DEFAULT_MIME_TYPE;
        }
        // Cutting at the first '?' lets URLs with queries resolve: "app.JS?v=2" becomes "app.JS",
        // then application/javascript.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        // No dot, a trailing dot, or a dot before a later slash means no extension: "file." and
        // "v1.0/readme" both give the default.
        if (dot < 0 || dot == path.length() - 1 || path.indexOf('/', dot) >= 0) {
            return DEFAULT_MIME_TYPE;
        }
        // Lower-casing first lets "CSS" and "css" match the same case.
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "js":
                return "application/javascript";
            case "json":
                return "application/json";
            case "html":
            case "htm":
                return "text/html";
            case "css":
                return "text/css";
            case "wasm":
                return "application/wasm";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                return type != null ? type : DEFAULT_MIME_TYPE;
        }
    }

    /** The usual extension of mimeType, "" when none is known. */
    public static String getExtensionFromMimeType(String mimeType) {
        // An empty mimeType skips the lookup; an unknown type gives an empty string, never null.
        String extension = TextUtils.isEmpty(mimeType) ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension != null ? extension : "";
    }
}
