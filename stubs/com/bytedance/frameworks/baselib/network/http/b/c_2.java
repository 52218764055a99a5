// Stand-in for TTNet's network base (outside SDK): the HTTP failure the network client throws,
// under its short name.
package com.bytedance.frameworks.baselib.network.http.b;

import com.bytedance.common.utility.HttpResponseException;

public class c_2 extends HttpResponseException {
    public c_2(int statusCode, String message) {
        super(statusCode, message);
    }

    /** The status code. */
    public int a() {
        return getStatusCode();
    }
}
