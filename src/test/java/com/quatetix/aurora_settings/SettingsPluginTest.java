package com.quatetix.aurora_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;
import com.bytedance.common.utility.i_2;
import com.bytedance.news.common.settings.SettingsManager;
import com.solrolor.init.tasks.privacy.SettingsInitTask;
import com.ss.android.common.applog.AppLog;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsPluginTest {
    private final i_2 original = i_2.getDefault();

    @After
    public void restore() {
        i_2.a(original);
        AppLog.setAbSdkVersion(null);
    }

    /**
     * settings_init fetches the settings with their experiments; Dart's exposeABTest then marks a
     * key's experiment seen, exposeLocalABTest a local one, and AppLog carries them.
     */
    @Test
    public void settingsInitThenExposuresOverTheChannel() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        final String[] asked = new String[1];
        i_2.a(new i_2() {
            @Override
            public String post(String url, byte[] data, boolean gzip, String contentType, boolean addCommonParams) {
                asked[0] = url;
                return "{\"message\":\"success\",\"data\":{\"settings\":{\"feed_style\":2},"
                        + "\"vid_info\":{\"feed_style\":{\"vid\":\"1001\"}},\"ctx_infos\":\"c1\"}}";
            }

            @Override
            public String get(String url, Map<String, String> headers, ReqContext context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String post(String url, List<Pair<String, String>> params) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String post(String url, byte[] data, List<Pair<String, String>> headers, ReqContext context) {
                throw new UnsupportedOperationException();
            }
        });

        // Run by hand: Dart's consent would also run ttnet_init, which puts the real network client back.
        new SettingsInitTask().run();
        for (int i = 0; i < 400 && SettingsManager.getSettingsData(app) == null; i++) {
            Thread.sleep(5);
        }
        assertEquals(2, SettingsManager.getSettingsData(app).toJson().getInt("feed_style"));
        assertTrue(asked[0], asked[0].startsWith("https://is.config.example/service/settings/v3/?app=1&ctx_infos="));

        assertEquals("result null\n", dart.handle("aurora_settings exposeABTest {\"key\":\"feed_style\"}"));
        assertEquals("1001", AppLog.getAbSdkVersion());
        assertEquals("result true\n", dart.handle("aurora_settings exposeLocalABTest {\"vid\":\"2002\"}"));
        assertEquals("result null\n", dart.handle("aurora_settings exposeABTest {\"key\":\"unknown\"}"));
        assertEquals("1001,2002", AppLog.getAbSdkVersion());
    }
}
