// The launcher of the server stand-ins (the outside servers the app talks to can't be had): one
// HTTPS server on one port of this machine, each stand-in adding its paths to it. Its key is made
// once by the build with the JDK's keytool into target/local-servers.p12, the store the
// tests' JVMs (surefire's argLine) and the start's are told to trust
// (-Djavax.net.ssl.trustStore=target/local-servers.p12 -Djavax.net.ssl.trustStorePassword=localservers).
// Run: mvn -q exec:java@servers -Dexec.args="--port 8443 --apps <folder>"; tests call start(...).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalServers {
    public static final String KEY_STORE = "target/local-servers.p12";
    public static final String PASSWORD = "localservers";

    private static final List<String> SERVED = Collections.synchronizedList(new ArrayList<>());

    private final HttpsServer server;
    /** The IM stand-in (--im-users token=uid,..; its websocket on --im-ws-port) and the AppLog collector, for tests. */
    public final com.bytedance.im.server.ImServer im;
    public final AppLogCollector collector = new AppLogCollector();

    private LocalServers(Map<String, String> options) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(options.getOrDefault("port", "0"))), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-servers");
            t.setDaemon(true);
            return t;
        }));
        new DeviceRegisterServer().register(server);
        if (options.containsKey("apps")) {
            new PlatformServer(new File(options.get("apps"))).register(server);
        }
        im = new com.bytedance.im.server.ImServer(options.getOrDefault("im-users", ""), Integer.parseInt(options.getOrDefault("im-ws-port", "0")));
        im.register(server);
        collector.register(server);
        new FaceCheckServer().register(server);
        if (options.containsKey("update")) {
            new UpdateServer(new File(options.get("update"))).register(server);
        }
        if (options.containsKey("settings")) {
            new SettingsServer(new File(options.get("settings"))).register(server);
        }
        if (options.containsKey("surveys")) {
            new SurveyServer(new File(options.get("surveys"))).register(server);
        }
        server.createContext("/", exchange -> send(exchange, 404, "text/plain", new byte[0]));
        server.start();
    }

    /**
     * Starts the servers with options as on the command line ("--port", "8443", "--apps", "dir"...);
     * this JVM trusts their key unless told another trust store.
     */
    public static LocalServers start(String... args) throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", KEY_STORE);
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        }
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        return new LocalServers(options);
    }

    public static void main(String[] args) throws Exception {
        LocalServers servers = start(args);
        System.out.println("serving " + servers.baseUrl() + " (Ctrl-C stops)");
        Thread.currentThread().join();
    }

    /** https://localhost:port */
    public String baseUrl() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        im.stop();
    }

    /** The key for localhost, made by the build (`mvn -q test-compile`). */
    private static SSLContext sslContext() throws Exception {
        File store = new File(KEY_STORE);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        // The first provider's TLS: in a Robolectric sandbox Conscrypt's, as the JDK's can't start there.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** The request's query parameters (the last value of a repeated name). */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toByteArray();
    }

    /** The requests answered through send, as logged: method, URI, status. */
    public static List<String> served() {
        return new ArrayList<>(SERVED);
    }

    /** Sends the answer with that status and content type, and logs the request. */
    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String answer = type.startsWith("application/json") ? " " + new String(body, StandardCharsets.UTF_8) : "";
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status
                + (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer);
        SERVED.add(line);
        System.out.println(line);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
