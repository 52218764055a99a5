package com.quatetix.mssdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;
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
public class MsSdkPluginTest {
    /** The Dart side calls aurora_mssdk; the plugin is added as the registrant adds it. */
    @Test
    public void getPlatformVersionAnswersOverTheChannel() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new MsSdkPlugin());
        DartConsole dart = new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));

        assertEquals("result \"Android " + Build.VERSION.RELEASE + "\"\n", dart.handle("aurora_mssdk getPlatformVersion"));
        assertEquals("not implemented\n", dart.handle("aurora_mssdk getToken"));
    }
}
