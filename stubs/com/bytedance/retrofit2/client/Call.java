// Stand-in for the TTNet retrofit client (outside SDK): one HTTP exchange a client runs.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface Call {
    Response execute() throws IOException;

    /** Ends the exchange and frees its connection. */
    void finish();

    Request getRequest();
}
