/*
 * Drives the Flutter WebView plugin through the start's lines the way Dart would. A
 * flutter/platform_views create line makes a web view, and the per-view channel
 * plugins.flutter.io/webview_<id> calls it. Callbacks to Dart show up in the printed output. setUp
 * launches the start and keeps the main activity's engine. view reaches into the engine's platform
 * views controller by reflection for the real WebView behind an id. handleUntil sends a line and
 * pumps the start until the expected callback is printed. Each test creates its view under its own
 * id.
 */
package io.flutter.plugins.webviewflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import com.bytedance.geckox.GeckoGlobalConfig;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.sun.net.httpserver.HttpServer;
import io.flutter.embedding.engine.FlutterEngine;
import com.solrolor.start.AppStart;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugins.webviewflutter.offline.ForestManager;
import io.flutter.plugins.webviewflutter.offline.OfflineServiceManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewFlutterPluginTest {
    /**
     * Everything the start prints collects here; handleUntil and the navigation test only look at
     * what was appended after an offset they saved.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private FlutterEngine engine;
    private AppStart start;

    @Before
    public void setUp() throws Exception {
        // The start: GeneratedPluginRegistrant adds the plugin to MainActivity's engine, attached to it.
        start = AppStart.launch(new PrintStream(printed));
        // The engine is kept so view can reach its platform views controller.
        engine = ((FlutterActivity) start.mainActivity()).getFlutterEngine();
    }

    @SuppressWarnings("unchecked")
    private WebView view(int id) throws Exception {
        // The controller's private views map, from id to PlatformView, is read by reflection; an
        // id never created gives null from get and so a NullPointerException on getView.
        Field views = engine.getPlatformViewsController().getClass().getDeclaredField("views");
        views.setAccessible(true);
        return (WebView) ((Map<Integer, PlatformView>) views.get(engine.getPlatformViewsController())).get(id).getView();
    }

    /** The start's line, then the phone goes on until it has printed the text (at most 5 s). */
    private void handleUntil(String line, String text) throws InterruptedException {
        // Only output after this offset counts, so a callback printed by an earlier step cannot
        // end the wait.
        int from = printed.size();
        start.handle(line);
        // At most 100 rounds of 50 ms, about 5 s; each round lets the start run pending work
        // before looking again.
        for (int i = 0; i < 100 && !printed.toString().substring(from).contains(text); i++) {
            Thread.sleep(50);
            start.pass();
        }
        // The message is the new output, so a timeout shows what was printed instead of the
        // expected text.
        assertTrue(printed.toString().substring(from), printed.toString().substring(from).contains(text));
    }

    /**
     * Dart creates a web view over flutter/platform_views; it fetches its pages from the server as
     * a browser does, tells Dart each load, and answers on its own channel from the loads.
     */
    @Test
    public void webViewLoadsPagesAndAnswersOverItsChannel() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 takes a free port on loopback. The handler records each path and answers with a
        // page titled Page plus that path, which getTitle reads later.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] page = ("<html><head><title>Page " + exchange.getRequestURI().getPath() + "</title></head></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String site = "http:\\/\\/127.0.0.1:" + server.getAddress().getPort();
            // The initer set here is applied to the view created next; the text zoom of 150 is the
            // mark checked after creation.
            FlutterWebView.setCommonIniter((webView, windowCount) -> webView.getSettings().setTextZoom(150));
            // The create line waits for the first page's onPageFinished. With jsMode 1, the view
            // ends up with JavaScript enabled, as asserted below.
            handleUntil("flutter/platform_views create {\"id\":7,\"viewType\":\"plugins.flutter.io/webview\",\"params\":{\"initialUrl\":\""
                    + site + "\\/a\",\"settings\":{\"jsMode\":1}}}", "onPageFinished {\"url\":\"" + site + "\\/a\"}");
            WebView webView = view(7);
            assertEquals(150, webView.getSettings().getTextZoom());
            assertTrue(webView.getSettings().getJavaScriptEnabled());
            String channel = "plugins.flutter.io/webview_7";
            handleUntil(channel + " loadUrl {\"url\":\"" + site + "\\/b\"}", "onPageFinished {\"url\":\"" + site + "\\/b\"}");
            // The server saw exactly two loads, in order, so each page was fetched once.
            assertEquals(Arrays.asList("/a", "/b"), asked);
            assertEquals("result \"" + site + "\\/b\"\n", start.handle(channel + " currentUrl"));
            assertEquals("result \"Page \\/b\"\n", start.handle(channel + " getTitle"));
            // After /a then /b there is history to go back to; once goBack returns to /a there is
            // none.
            assertEquals("result true\n", start.handle(channel + " canGoBack"));
            handleUntil(channel + " goBack", "onPageFinished {\"url\":\"" + site + "\\/a\"}");
            assertEquals("result \"Page \\/a\"\n", start.handle(channel + " getTitle"));
            assertEquals("result false\n", start.handle(channel + " canGoBack"));
            // evaluateJavascript sent with no arguments answers with an error line instead of a
            // result.
            assertTrue(start.handle(channel + " evaluateJavascript").startsWith("error evaluateJavascript"));
            assertEquals("result null\n", start.handle("flutter/platform_views dispose 7"));
        } finally {
            // stop(0) closes the server at once, even if the web view still holds a connection.
            server.stop(0);
        }
    }

    /** With offline on, a page the local package holds is served from it; others load normally. */
    @Test
    public void offlinePackagesAnswerRequests() throws Exception {
        // AppCommonContext is registered as a dynamic proxy that answers every int-returning
        // method with 1 and every other method with the string "1".
        ServiceManager.registerService(AppCommonContext.class, (AppCommonContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AppCommonContext.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 1 : "1"));
        // The PROD access key "key" matches the key folder in the page path below.
        OfflineServiceManager.getAcKeyMap().put(GeckoGlobalConfig.ENVType.PROD, "key");
        ForestManager.INSTANCE.initForest(RuntimeEnvironment.getApplication());
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offlineX/key/example.test/p/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "offline".getBytes(StandardCharsets.UTF_8));
        start.handle("flutter/platform_views create {\"id\":8,\"viewType\":\"plugins.flutter.io/webview\",\"params\":{}}");
        WebView webView = view(8);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // While the global switch is off the same URL is not intercepted and null comes back.
        assertNull(client.shouldInterceptRequest(webView, "https://example.test/p/"));
        OfflineServiceManager.setGlobalEnable(true);
        try {
            WebResourceResponse response = client.shouldInterceptRequest(webView, "https://example.test/p/");
            // The response body is the file's content; other.js has no file in the package, so it
            // falls through with null.
            assertEquals("offline", new Scanner(response.getData(), "UTF-8").next());
            assertNull(client.shouldInterceptRequest(webView, "https://example.test/other.js"));
        } finally {
            // The switch is global state, so it is turned off again even if an assertion fails.
            OfflineServiceManager.setGlobalEnable(false);
        }
    }

    /** A page's file input opens the camera/album sheet; cancelling answers the page with null. */
    @Test
    public void fileInputOpensTheBottomSheet() throws Exception {
        start.handle("flutter/platform_views create {\"id\":9,\"viewType\":\"plugins.flutter.io/webview\",\"params\":{}}");
        WebView webView = view(9);
        // A one-element array lets the lambda store the chooser's answer; it starts non-null, so
        // the final assertNull shows that cancel really delivered null.
        final Uri[][] chosen = {new Uri[0]};
        // True means the view takes charge of the chooser and will answer the callback itself.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, fileInput("image/*")));
        // The sheet is read from a static getter on the chooser class.
        PopupWindow sheet = FlutterWebViewFileChooser.getPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.cancel).performClick();
        assertNull(chosen[0]);
    }

    /** A page that takes images and videos: the sheet's album asks for storage and, allowed, opens the picker. */
    @Test
    public void albumOpensThePickerWhenVideosAreAccepted() throws Exception {
        start.handle("flutter/platform_views create {\"id\":10,\"viewType\":\"plugins.flutter.io/webview\",\"params\":{}}");
        WebView webView = view(10);
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> { }, fileInput("image/*", "video/*")));
        FlutterWebViewFileChooser.getPopupWindow().getContentView().findViewById(R.id.open_album).performClick();
        // pass lets the permission request appear before the allow line answers it; the allow
        // output names the intent started, here a GET_CONTENT action.
        start.pass();
        String allowed = start.handle("allow");
        assertTrue(allowed, allowed.contains("action=android.intent.action.GET_CONTENT"));
    }

    /** With a navigation delegate, a frame's navigation goes on in its frame; Dart is told of it. */
    @Test
    public void frameNavigationProceedsWithANavigationDelegate() throws Exception {
        start.handle("flutter/platform_views create {\"id\":11,\"viewType\":\"plugins.flutter.io/webview\",\"params\":{\"settings\":{\"hasNavigationDelegate\":true}}}");
        WebView webView = view(11);
        // A sub-frame request: isForMainFrame returning false is the case under test.
        android.webkit.WebResourceRequest frame = new android.webkit.WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://example.test/frame"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        int from = printed.size();
        // With a navigation delegate the frame's load is not overridden, so it goes on in its
        // frame. Dart still gets a navigationRequest, which is printed once pass runs the queued
        // message.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, frame));
        start.pass();
        assertTrue(printed.toString().substring(from), printed.toString().substring(from).contains("navigationRequest"));
    }

    /** A page's file input that takes the given types. */
    private static android.webkit.WebChromeClient.FileChooserParams fileInput(String... acceptTypes) {
        // MODE_OPEN asks for a single file; only the accept types vary between tests, and every
        // other member returns false or null.
        return new android.webkit.WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return acceptTypes; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public android.content.Intent createIntent() { return null; }
        };
    }
}
