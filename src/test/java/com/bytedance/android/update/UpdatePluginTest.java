package com.bytedance.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.tracking.ActivityTracker;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.solrolor.init.tasks.oncreate.UpdatePluginInitTask;
import com.sun.net.httpserver.HttpServer;
import com.ss.android.update.UpdateController;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartConsole;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** bd_update: a check against a local update server, its dialog, and the download it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdatePluginTest {
    private final byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;
    private Application app;
    private DartConsole dart;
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
                int newest = query.contains("version_code=100&channel=local_test") ? newestVersion : 0;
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

        app = RuntimeEnvironment.getApplication();
        ServiceManager.registerService(AppCommonContext.class, (AppCommonContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AppCommonContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext": return app;
                        case "getVersionCode": return 100;
                        case "getChannel": return "local_test";
                        default: return null;
                    }
                }));
        ActivityTracker.register(app);
        new UpdatePluginInitTask().run();
        Robolectric.buildActivity(Activity.class).setup();
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new UpdatePlugin());
        dart = new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));
    }

    @Test
    public void checkShowsTheDialogAndItsButtonDownloadsTheApk() throws Exception {
        newestVersion = 200;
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

        File file = new File(app.getCacheDir(), "update/update.apk");
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void noNewerBuildMeansNoUpdate() throws Exception {
        newestVersion = 100;
        JSONObject result = new JSONObject(dart.handle("bd_update checkUpdate {}").substring("result ".length()));
        assertEquals(0, result.getInt("can_update"));
    }
}
