package com.bytedance.bdp.bdpbase.util;

/**
 * A session's AES key (i) and iv (v), and the code the requests carry so the server can answer
 * with text encrypted under them.
 */
public class TTCode {
    public final String i;
    public final String v;
    public final String code;

    public TTCode(String i, String v, String code) {
        this.i = i;
        this.v = v;
        this.code = code;
    }
}
