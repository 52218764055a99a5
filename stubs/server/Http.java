// Part of the server stand-ins (see LocalServers): a handler that may fail, and the address a request came to.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.nio.charset.StandardCharsets;

final class Http {
    /** A request's handling, which may fail. */
    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private Http() {
    }

    /** The handler, answering 400 with the failure when it fails (a bad body, a missing file). */
    static HttpHandler of(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                LocalServers.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    /** The address the request came to, as its client named it ("https://localhost:8443"). */
    static String base(HttpExchange exchange) {
        return (exchange.getHttpContext().getServer() instanceof HttpsServer ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host");
    }
}
