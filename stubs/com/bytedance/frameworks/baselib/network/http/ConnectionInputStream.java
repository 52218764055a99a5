// Stand-in for TTNet's network base (outside SDK): a response stream that ends its call when closed.
package com.bytedance.frameworks.baselib.network.http;

import com.bytedance.retrofit2.client.Call;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConnectionInputStream extends FilterInputStream {
    private final Call call;

    public ConnectionInputStream(InputStream in, Call call) {
        super(in);
        this.call = call;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            call.finish();
        }
    }
}
