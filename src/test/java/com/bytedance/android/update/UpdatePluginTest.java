package com.bytedance.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.sun.net.httpserver.HttpServer;
import com.ss.android.update.UpdateController;

import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** bd_update: a check against a local update server, its dialog, and the download it starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePluginTest {
    private final byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;
    private AppStart dart;
    private AppCommonContext appContext;
    private volatile int newestVersion;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            byte[] out = apk;
            if (exchange.getRequestURI().getPath().equals("/check")) {
                String query = exchange.getRequestURI().getQuery();
                int newest = query.contains("version_code=" + appContext.getVersionCode() + "&channel=" + appContext.getChannel()) ? newestVersion : 0;
                out = ("{\"data\":{\"version_code\":" + newest + ",\"download_url\":\"" + base + "/app.apk\","
                        + "\"title\":\"v2\",\"whats_new\":\"Faster\\nSmaller\\n\",\"force_update\":false}}")
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(UpdateController.CHECK_URL_PROPERTY, base + "/check");

        // The start runs update_plugin_init with the app's version and channel; the dialog shows over MainActivity.
        dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        appContext = ServiceManager.getService(AppCommonContext.class);
    }

    @Test
    public void checkShowsTheDialogAndItsButtonDownloadsTheApk() throws Exception {
        newestVersion = appContext.getVersionCode() + 1;
        String reply = dart.handle("bd_update checkUpdate {\"active\":1}");
        JSONObject result = new JSONObject(reply.substring("result ".length()));
        assertEquals(1, result.getInt("can_update"));
        assertEquals(0, result.getInt("is_force_update"));
        assertEquals("v2", result.getString("update_title"));
        assertEquals(base + "/app.apk", result.getString("download_url"));

        dart.handle("bd_update onShowUpdateDialog {\"active\":1}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout features = dialog.findViewById(com.pelrania.R.id.feature_container);
        assertEquals(2, features.getChildCount());
        TextView update = dialog.findViewById(com.pelrania.R.id.action_button);
        update.performClick();

        // The app context keeps the context of the first start in this JVM, and downloads into its cache.
        File file = new File(appContext.getContext().getCacheDir(), "update/update.apk");
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void noNewerBuildMeansNoUpdate() throws Exception {
        newestVersion = appContext.getVersionCode();
        JSONObject result = new JSONObject(dart.handle("bd_update checkUpdate {}").substring("result ".length()));
        assertEquals(0, result.getInt("can_update"));
    }
}
