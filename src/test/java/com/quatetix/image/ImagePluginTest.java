package com.quatetix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import com.bytedance.lego.init.filter.InitFilter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.quatetix.common.ui.AuroraCommonUiPlugin;
import com.solrolor.init.InitDataAccessor;
import com.solrolor.init.config.InitConfig;
import com.solrolor.init.tasks.privacy.ImageInitTask;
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
public class ImagePluginTest {
    /** aurora_common_image and aurora_common_ui answer getPlatformVersion, added as the registrant adds them. */
    @Test
    public void platformVersionOnBothChannels() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new ImagePlugin());
        engine.getPlugins().add(new AuroraCommonUiPlugin());
        DartConsole dart = new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));

        String version = "result \"Android " + Build.VERSION.RELEASE + "\"\n";
        assertEquals(version, dart.handle("aurora_common_image getPlatformVersion"));
        assertEquals(version, dart.handle("aurora_common_ui getPlatformVersion"));
    }

    /** image_init sets up the image pipeline the image widgets load through. */
    @Test
    public void imageInitSetsUpThePipeline() {
        InitDataAccessor.setInitData(InitFilter.initContext, new InitConfig(RuntimeEnvironment.getApplication()));
        new ImageInitTask().run();
        assertTrue(Fresco.hasBeenInitialized());
    }
}
