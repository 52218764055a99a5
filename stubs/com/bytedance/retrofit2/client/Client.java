// Stand-in for the TTNet retrofit client (outside SDK): makes the Call that sends a request.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface Client {
    Call newSsCall(Request request) throws IOException;

    interface Provider {
        Client get();
    }
}
