/*
 * Checks that a service built by RetrofitManager.createServiceForUrl sends its POST body to a
 * local HTTP server. It also checks that an interceptor added after the service was built still
 * applies to that service's later calls. The server echoes the request's query string and its body
 * joined by a colon. Each reply therefore shows both whether the interceptor appended its tag and
 * that the body arrived intact.
 */
package com.bytedance.ttnet.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.interceptor.Interceptor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitManagerTest {
    interface EchoApi {
        @POST("/echo")
        Call<String> echo(@Body String body);
    }

    static class TagInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws Exception {
            // Rebuilds the request with the query appended to its URL, so the echo server reads
            // tag=1 as its query.
            return chain.proceed(chain.request().newBuilder().url(chain.request().getUrl() + "?tag=1").build());
        }
    }

    @Test
    public void cachedServiceSendsBodyAndPicksUpLaterInterceptor() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            // getQuery returns null when the URL has no query, and string concatenation writes
            // that as "null", which is why an untagged call answers "null:hi".
            byte[] out = (ex.getRequestURI().getQuery() + ":" + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            EchoApi api = RetrofitManager.createServiceForUrl(base, EchoApi.class);
            assertEquals("null:hi", api.echo("hi").execute().body());

            RetrofitManager.addInterceptor(new TagInterceptor());
            assertEquals("tag=1:hi", api.echo("hi").execute().body());
            // Removal is asked with a new instance rather than the one added; the next assertion
            // expects the tag to be gone again.
            RetrofitManager.removeInterceptor(new TagInterceptor());
            assertEquals("null:hi", api.echo("hi").execute().body());
        } finally {
            server.stop(0);
        }
    }
}
