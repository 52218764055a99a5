// Stand-in for TTNet's network base (outside SDK): the HTTP client under its short name.
package com.bytedance.frameworks.baselib.network.http;

import com.bytedance.retrofit2.client.b_2;
import com.bytedance.retrofit2.client.d_2;

import java.io.IOException;

public interface c_2 {
    /** Makes the call that sends request. */
    d_2 a(b_2 request) throws IOException;
}
