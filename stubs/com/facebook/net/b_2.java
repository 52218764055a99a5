// Stand-in for the network SDK's (TTNet) Fresco network fetcher: fetches the image over HTTP and hands
// the body to a(state, response), which subclasses may override to transform it.
package com.facebook.net;

import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.c_2;
import com.bytedance.retrofit2.v;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class b_2 extends BaseNetworkFetcher<b_2.a_2> {
    public static class a_2 extends FetchState {
        public a_2(Consumer<EncodedImage> consumer, ProducerContext context) {
            super(consumer, context);
        }
    }

    @Override
    public a_2 createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new a_2(consumer, context);
    }

    @Override
    public void fetch(a_2 fetchState, Callback callback) {
        HttpURLConnection connection = null;
        try {
            String url = fetchState.getUri().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            final HttpURLConnection conn = connection;
            TypedInput body = new TypedInput() {
                public String mimeType() {
                    return conn.getContentType();
                }

                public long length() {
                    return conn.getContentLengthLong();
                }

                public InputStream in() throws IOException {
                    return conn.getInputStream();
                }
            };
            int status = connection.getResponseCode();
            // The response gets an empty header list, so code that reads headers from it finds
            // none, whatever the server sent.
            v<TypedInput> response = new v<>(new c_2(url, status, connection.getResponseMessage(), new ArrayList<Header>(), body), body, null);
            // Fresco takes a length of -1 to mean the response length is unknown.
            callback.onResponse(a(fetchState, response), -1);
        } catch (Throwable t) {
            callback.onFailure(t);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public InputStream a(a_2 fetchState, v<TypedInput> response) throws IOException {
        return response.e().in();
    }
}
