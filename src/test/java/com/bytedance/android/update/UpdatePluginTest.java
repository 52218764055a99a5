/*
 * Starts local servers that read the build description from a temp JSON file, points
 * UpdateController's check URL property at them, then launches the start. Each checking test first
 * writes the description with describe(). The version code it writes is either the app's own plus
 * one or equal to it. The first test follows a check through the dialog and its action button to
 * the APK downloaded into the cache. Servers are stopped after each test.
 */
package com.bytedance.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.update.UpdateController;

import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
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
import server.LocalServers;

/** bd_update: a check against the update stand-in, its dialog, and the download it starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePluginTest {
    /**
     * The served APK's content; the downloaded file must match these bytes exactly.
     */
    private final byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private LocalServers servers;
    private File description;
    private AppStart dart;
    private AppCommonContext appContext;

    @After
    public void tearDown() {
        // Null if setUp failed before the servers started.
        if (servers != null) servers.stop();
    }

    @Before
    public void setUp() throws Exception {
        File folder = Files.createTempDirectory("update").toFile();
        // Served as the file named by the description's apk field.
        Files.write(new File(folder, "app.apk").toPath(), apk);
        description = new File(folder, "update.json");
        servers = LocalServers.start("--update", description.getPath());
        // Set before the launch, so checks go to the local server.
        System.setProperty(UpdateController.CHECK_URL_PROPERTY, servers.baseUrl() + "/update/check");

        // The start runs update_plugin_init with the app's version and channel; the dialog shows over MainActivity.
        dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        // Read after launch; supplies the version code the description is set against.
        appContext = ServiceManager.getService(AppCommonContext.class);
    }

    /** The build the update server is given. */
    private void describe(int versionCode) throws Exception {
        // Each call overwrites the file; whats_new holds two newline-ended lines.
        Files.write(description.toPath(), new JSONObject().put("version_code", versionCode).put("title", "v2")
                .put("whats_new", "Faster\nSmaller\n").put("force_update", false).put("apk", "app.apk").toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void checkShowsTheDialogAndItsButtonDownloadsTheApk() throws Exception {
        // One above the app's version code, so can_update is 1.
        describe(appContext.getVersionCode() + 1);
        String reply = dart.handle("bd_update checkUpdate {\"active\":1}");
        JSONObject result = new JSONObject(reply.substring("result ".length()));
        assertEquals(1, result.getInt("can_update"));
        assertEquals(0, result.getInt("is_force_update"));
        assertEquals("v2", result.getString("update_title"));
        // The download URL is built from the server's base URL, not from the apk file name.
        assertEquals(servers.baseUrl() + "/update/apk", result.getString("download_url"));

        dart.handle("bd_update onShowUpdateDialog {\"active\":1}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LinearLayout features = dialog.findViewById(com.pelrania.R.id.feature_container);
        // Two rows, one for each line of whats_new; the trailing newline adds none.
        assertEquals(2, features.getChildCount());
        TextView update = dialog.findViewById(com.pelrania.R.id.action_button);
        update.performClick();

        // The app context keeps the context of the first start in this JVM, and downloads into its cache.
        File file = new File(appContext.getContext().getCacheDir(), "update/update.apk");
        // Polls up to 100 times at 50 ms, about five seconds, running the main looper each time so
        // the download's callbacks can run.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void closingTheDialogIsAnswered() {
        // trim removes the reply's trailing newline.
        assertEquals("result null", dart.handle("bd_update onClickCloseButton {\"active\":1}").trim());
    }

    @Test
    public void noNewerBuildMeansNoUpdate() throws Exception {
        // An equal version code is not newer, so can_update is 0.
        describe(appContext.getVersionCode());
        JSONObject result = new JSONObject(dart.handle("bd_update checkUpdate {}").substring("result ".length()));
        assertEquals(0, result.getInt("can_update"));
    }
}
