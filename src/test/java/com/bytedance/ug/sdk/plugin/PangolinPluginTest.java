package com.bytedance.ug.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartConsole;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PangolinPluginTest {
    /** Dart asks pangolin for the install channel; the plugin is added as the registrant's line adds it. */
    @Test
    public void getChannelAnswersTheAppChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("CHANNEL", "huawei");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new com.bytedance.ug.sdk.plugin.PangolinPlugin());
        DartConsole dart = new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));

        assertEquals("result \"huawei\"\n", dart.handle("pangolin getChannel"));
        assertEquals("not implemented\n", dart.handle("pangolin getSdkVersion"));
    }
}
