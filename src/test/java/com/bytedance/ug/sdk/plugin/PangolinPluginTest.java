package com.bytedance.ug.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PangolinPluginTest {
    /** Dart asks pangolin on MainActivity's engine for the install channel. */
    @Test
    public void getChannelAnswersTheAppChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("CHANNEL", "huawei");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        assertEquals("result \"huawei\"\n", dart.handle("pangolin getChannel"));
        assertEquals("not implemented\n", dart.handle("pangolin getSdkVersion"));
    }
}
