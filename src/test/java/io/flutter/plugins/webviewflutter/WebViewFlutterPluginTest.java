package io.flutter.plugins.webviewflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import androidx.activity.ComponentActivity;
import com.bytedance.geckox.GeckoGlobalConfig;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;
import io.flutter.embedding.engine.dart.DartConsole;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WebViewFlutterPluginTest {
    private FlutterEngine engine;
    private DartConsole dart;
    private android.app.Activity activity;

    @Before
    public void setUp() throws Exception {
        // The start: GeneratedPluginRegistrant adds the plugin to MainActivity's engine, attached to it.
        activity = AppStart.launch(new PrintStream(new ByteArrayOutputStream())).mainActivity();
        engine = ((FlutterActivity) activity).getFlutterEngine();
        dart = new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));
    }

    @SuppressWarnings("unchecked")
    private WebView view(int id) throws Exception {
        Field views = engine.getPlatformViewsController().getClass().getDeclaredField("views");
        views.setAccessible(true);
        return (WebView) ((Map<Integer, PlatformView>) views.get(engine.getPlatformViewsController())).get(id).getView();
    }

    /** Dart creates a web view over flutter/platform_views, then drives it on its own channel. */
    @Test
    public void webViewLoadsAndAnswersOverItsChannel() throws Exception {
        FlutterWebView.setCommonIniter((webView, windowCount) -> webView.getSettings().setTextZoom(150));
        assertEquals("result 7\n", dart.handle("flutter/platform_views create {\"id\":7,\"viewType\":\"plugins.flutter.io/webview\","
                + "\"params\":{\"initialUrl\":\"https://example.test/a\",\"settings\":{\"jsMode\":1}}}"));
        WebView webView = view(7);
        assertTrue(webView instanceof InputAwareWebView);
        assertEquals(150, webView.getSettings().getTextZoom());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        String channel = "plugins.flutter.io/webview_7";
        assertEquals("result null\n", dart.handle(channel + " loadUrl {\"url\":\"https://example.test/b\"}"));
        assertEquals("result \"https:\\/\\/example.test\\/b\"\n", dart.handle(channel + " currentUrl"));
        assertEquals("result false\n", dart.handle(channel + " canGoBack"));
        assertTrue(dart.handle(channel + " evaluateJavascript").startsWith("error evaluateJavascript"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, "https://example.test/b");
        assertEquals("result null\n", dart.handle("flutter/platform_views dispose 7"));
    }

    /** With offline on, a page the local package holds is served from it; others load normally. */
    @Test
    public void offlinePackagesAnswerRequests() throws Exception {
        ServiceManager.registerService(AppCommonContext.class, (AppCommonContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AppCommonContext.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 1 : "1"));
        OfflineServiceManager.getAcKeyMap().put(GeckoGlobalConfig.ENVType.PROD, "key");
        ForestManager.INSTANCE.initForest(RuntimeEnvironment.getApplication());
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offlineX/key/example.test/p/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "offline".getBytes(StandardCharsets.UTF_8));
        dart.handle("flutter/platform_views create {\"id\":8,\"viewType\":\"plugins.flutter.io/webview\",\"params\":{}}");
        WebView webView = view(8);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertNull(client.shouldInterceptRequest(webView, "https://example.test/p/"));
        OfflineServiceManager.setGlobalEnable(true);
        try {
            WebResourceResponse response = client.shouldInterceptRequest(webView, "https://example.test/p/");
            assertEquals("offline", new Scanner(response.getData(), "UTF-8").next());
            assertNull(client.shouldInterceptRequest(webView, "https://example.test/other.js"));
        } finally {
            OfflineServiceManager.setGlobalEnable(false);
        }
    }

    /** A page's file input opens the camera/album sheet; cancelling answers the page with null. */
    @Test
    public void fileInputOpensTheBottomSheet() throws Exception {
        dart.handle("flutter/platform_views create {\"id\":9,\"viewType\":\"plugins.flutter.io/webview\",\"params\":{}}");
        WebView webView = view(9);
        final Uri[][] chosen = {new Uri[0]};
        android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public android.content.Intent createIntent() { return null; }
        };
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, params));
        PopupWindow sheet = FlutterWebViewFileChooser.getPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.cancel).performClick();
        assertNull(chosen[0]);
    }
}
