/*
 * Launches the app start and calls the app_package_scrollerkit channel. getPlatformVersion answers
 * "Android " followed by the runtime's Build.VERSION.RELEASE. An unknown method gets the
 * not-implemented reply, even when it carries a JSON argument.
 */
package com.pelrania.plugin;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollerKitPluginTest {
    /** The Dart side calls app_package_scrollerkit on MainActivity's engine. */
    @Test
    public void getPlatformVersionAnswersOverTheChannel() throws Exception {
        // Printed output is discarded; only the reply strings returned by handle are checked.
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        assertEquals("result \"Android " + Build.VERSION.RELEASE + "\"\n",
                start.handle("app_package_scrollerkit getPlatformVersion"));
        assertEquals("not implemented\n", start.handle("app_package_scrollerkit getOther {\"a\":[1,2.5]}"));
    }
}
