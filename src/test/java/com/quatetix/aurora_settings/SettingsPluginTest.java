/*
 * Drives the settings plugin end to end through AppStart. A temporary JSON file is served by
 * LocalServers, and a system property points the plugin at that server. Channel commands sent with
 * handle() expose experiments and trigger consent. The assertions then read AppLog's AB version
 * string and SettingsManager's data. A test therefore leaves a running server and process-wide
 * values behind, and restore() must undo them.
 */
package com.quatetix.aurora_settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.bytedance.news.common.settings.SettingsManager;
import com.ss.android.common.applog.AppLog;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class SettingsPluginTest {
    /**
     * Started by the test body; restore() stops it after each test.
     */
    private LocalServers servers;

    @After
    public void restore() {
        servers.stop();
        System.clearProperty("aurora_settings.url");
        AppLog.setAbSdkVersion(null);
    }

    /**
     * A local experiment is exposed before any fetch; consent's settings_init fetches the settings with their
     * experiments from the settings stand-in, and AppLog carries only the exposed ones; Dart's exposeABTest then marks
     * a key's experiment seen, and AppLog carries it too.
     */
    @Test
    public void settingsInitThenExposuresOverTheChannel() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("settings", ".json");
        // One experiment, feed_style, with vid 1001 and value 2; the later asserts check exactly
        // these two values.
        Files.write(file.toPath(), "{\"experiments\":{\"feed_style\":{\"vid\":\"1001\",\"value\":2}}}".getBytes(StandardCharsets.UTF_8));
        servers = LocalServers.start("--settings", file.getPath());
        // Set before launch and consent, so the address is in place when the settings fetch runs.
        System.setProperty("aurora_settings.url", servers.baseUrl() + "/config/settings/v3/");
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        // The local vid 2002 is exposed before any settings exist, which is why it leads the
        // AppLog string later.
        assertEquals("result true\n", dart.handle("aurora_settings exposeLocalABTest {\"vid\":\"2002\"}"));
        dart.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
        // The fetch completes off the test thread; this polls every 10 ms for at most 400 tries,
        // about 4 seconds, until data appears.
        for (int i = 0; i < 400 && SettingsManager.getSettingsData(app) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, SettingsManager.getSettingsData(app).toJson().getInt("feed_style"));
        // Only 2002 here: vid 1001 arrived with the fetch but has not been exposed yet.
        assertEquals("2002", AppLog.getAbSdkVersion());

        assertEquals("result null\n", dart.handle("aurora_settings exposeABTest {\"key\":\"feed_style\"}"));
        // Exposing feed_style appends its vid after the local one, comma-separated.
        assertEquals("2002,1001", AppLog.getAbSdkVersion());
        // A key with no experiment also answers null and leaves the string unchanged.
        assertEquals("result null\n", dart.handle("aurora_settings exposeABTest {\"key\":\"unknown\"}"));
        assertEquals("2002,1001", AppLog.getAbSdkVersion());
    }
}
