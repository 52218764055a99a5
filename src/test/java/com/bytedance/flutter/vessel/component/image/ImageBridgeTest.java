/*
 * Runs a JDK HttpServer on the loopback address at a free port. It serves one PNG at /red.png,
 * answers 404 everywhere else, and counts every request. The first test fetches through the Image
 * module over bd_vessel and checks four things: the returned file holds the bytes, a repeat fetch
 * gives the same answer without a second request, the disk cache size drops to zero after
 * clearing, and a 404 answers an error. The second test checks that a file url and a bare path
 * each answer an error. The server is stopped in finally even when an assertion fails.
 */
package com.bytedance.flutter.vessel.component.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageBridgeTest {
    /**
     * Over bd_vessel, Image.fetchImage downloads the image into the pipeline's disk cache and answers its file; a
     * second fetch comes from there; the cache's size counts it until clearDiskCache; a 404 answers an error.
     */
    @Test
    public void fetchImageCachesOnDisk() throws Exception {
        // These are the bytes the server sends and the bytes the cached file is compared against.
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP4z8AARww4OQD1MQv1NXv7ggAAAABJRU5ErkJggg==");
        AtomicInteger gets = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back when the url is built; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/red.png");
            // The count includes 404s, but it is checked before the missing image is fetched, so
            // at that point it counts only red.png requests.
            gets.incrementAndGet();
            // A length of -1 tells HttpExchange there is no body, so the empty write adds nothing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            exchange.getResponseBody().write(found ? png : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
            // image_init sets up the pipeline on consent
            start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
            // localhost resolves to the loopback address the server is bound to.
            String url = "http://localhost:" + server.getAddress().getPort();

            String fetched = start.handle("bd_vessel Image.fetchImage {\"url\":\"" + url + "/red.png\"}");
            // Captures the filePath value from the JSON answer; the group stops at the next quote.
            Matcher file = Pattern.compile("\"filePath\":\"([^\"]+)\"").matcher(fetched);
            assertTrue(fetched, file.find());
            // The JSON answer escapes slashes as \/, and these are turned back into slashes before
            // the file is read.
            assertArrayEquals(png, Files.readAllBytes(Paths.get(file.group(1).replace("\\/", "/"))));
            // An identical answer to the repeat fetch, together with a single GET on the server,
            // shows the image came from the disk cache.
            assertEquals(fetched, start.handle("bd_vessel Image.fetchImage {\"url\":\"" + url + "/red.png\"}"));
            assertEquals(1, gets.get());

            String size = start.handle("bd_vessel Image.getDiskCacheSize {}");
            // The closing brace pins the size to exactly the PNG's length, so a longer number that
            // begins with the same digits does not match.
            assertTrue(size, size.contains("\"size\":" + png.length + "}"));
            start.handle("bd_vessel Image.clearDiskCache {}");
            // the pipeline clears its disk cache on its own executor
            for (int i = 0; i < 50 && !size.contains("\"size\":0}"); i++) {
                Thread.sleep(20);
                size = start.handle("bd_vessel Image.getDiskCacheSize {}");
            }
            assertTrue(size, size.contains("\"size\":0}"));

            String missing = start.handle("bd_vessel Image.fetchImage {\"url\":\"" + url + "/gone.png\"}");
            // For a 404, HttpURLConnection throws FileNotFoundException carrying the URL, and the
            // bridge passes it on as error code 0.
            assertTrue(missing, missing.startsWith("error 0 java.io.FileNotFoundException: " + url + "/gone.png"));
        } finally {
            server.stop(0);
        }
    }

    /** Image.fetchImage of a url it doesn't fetch (a file url, a bare path) answers an error, not nothing. */
    @Test
    public void fetchImageAnswersAnUnfetchedUrl() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");

        // A file: url is not downloaded, yet the answer is an error that names the url.
        String file = start.handle("bd_vessel Image.fetchImage {\"url\":\"file:///sdcard/red.png\"}");
        assertTrue(file, file.startsWith("error ") && file.contains("file:///sdcard/red.png"));
        String path = start.handle("bd_vessel Image.fetchImage {\"url\":\"/sdcard/red.png\"}");
        assertTrue(path, path.startsWith("error ") && path.contains("/sdcard/red.png"));
    }
}
