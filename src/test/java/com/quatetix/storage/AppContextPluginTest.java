package com.quatetix.storage;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AppContextPluginTest {
    /** Dart stores a string under a key on xh_app_context, on the start's phone, and reads it back; unknown keys read null; on a full disk a write is refused and the stored value stays. */
    @Test
    public void storedDataRoundTripsOverTheChannel() throws Exception {
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        assertEquals("result null\n",
                dart.handle("xh_app_context setExternalStoredData {\"key\":\"token\",\"data\":\"abc\"}"));
        assertEquals("result \"abc\"\n", dart.handle("xh_app_context getExternalStoredData \"token\""));
        assertEquals("result null\n", dart.handle("xh_app_context getExternalStoredData \"other\""));
        assertEquals("result \"参数错误\"\n",
                dart.handle("xh_app_context setExternalStoredData {\"key\":1,\"data\":\"abc\"}"));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        assertEquals("result \"存储空间不足\"\n",
                dart.handle("xh_app_context setExternalStoredData {\"key\":\"token\",\"data\":\"abc\"}"));
        assertEquals("result \"abc\"\n", dart.handle("xh_app_context getExternalStoredData \"token\""));
    }
}
