// Stand-in for TTNet's network base (outside SDK): a network failure carrying its error code.
package com.bytedance.frameworks.baselib.network.http.cronet.b;

import java.io.IOException;

public class b_2 extends IOException {
    private final int code;

    public b_2(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /** The error code. */
    public int c() {
        return code;
    }
}
