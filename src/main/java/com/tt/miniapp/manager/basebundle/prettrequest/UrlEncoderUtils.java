/*
 * Tells whether a string already looks percent-encoded. It walks the characters and stops at the
 * first one that is neither in the allowed set nor the start of a %XX escape with two uppercase
 * hex digits. An empty string counts as encoded, and a null one throws NullPointerException.
 */
package com.tt.miniapp.manager.basebundle.prettrequest;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.BitSet;

public class UrlEncoderUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Allowed characters: ASCII letters, digits and + - _ . *, filled in by the static block.
     */
    private static final BitSet NOT_NEED_ENCODING = new BitSet(256);

    public static boolean hasUrlEncoded(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 74284);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        int i = 0;
        boolean needEncode = false;
        while (i < url.length() && !needEncode) {
            char c = url.charAt(i);
            if (NOT_NEED_ENCODING.get(c)) {
                i++;
            } else if (c != '%' || i + 2 >= url.length() || !isDigit16Char(url.charAt(i + 1)) || !isDigit16Char(url.charAt(i + 2))) {
                needEncode = true;
            } else {
                // Moves only to the second hex digit; the next pass finds that digit in the
                // allowed set and steps past it. For "%2F": i goes 0, 2, 3 and the result is true.
                i += 2;
            }
        }
        return !needEncode;
    }

    /**
     * Lowercase a-f is rejected, so "%2f" counts as not encoded.
     */
    private static boolean isDigit16Char(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F');
    }

    static {
        for (int i = 97; i <= 122; i++) {
            NOT_NEED_ENCODING.set(i);
        }
        for (int i = 65; i <= 90; i++) {
            NOT_NEED_ENCODING.set(i);
        }
        for (int i = 48; i <= 57; i++) {
            NOT_NEED_ENCODING.set(i);
        }
        // ASCII codes for '+', '-', '_', '.' and '*'.
        NOT_NEED_ENCODING.set(43);
        NOT_NEED_ENCODING.set(45);
        NOT_NEED_ENCODING.set(95);
        NOT_NEED_ENCODING.set(46);
        NOT_NEED_ENCODING.set(42);
    }
}
