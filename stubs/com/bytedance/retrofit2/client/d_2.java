// Stand-in for the TTNet retrofit client (outside SDK): a raw call under its short name.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface d_2 {
    /** Runs the request and returns the raw response. */
    c_2 a() throws IOException;

    /** Cancels the call. */
    void b();

    /** The request. */
    Request c();
}
