/*
 * Confirms that aurora_mssdk answers getPlatformVersion with Robolectric's release, and that it
 * reports a method it does not handle, here getToken, as not implemented.
 */
package com.quatetix.mssdk;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsSdkPluginTest {
    /** The Dart side calls aurora_mssdk on MainActivity's engine. */
    @Test
    public void getPlatformVersionAnswersOverTheChannel() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        assertEquals("result \"Android " + Build.VERSION.RELEASE + "\"\n", start.handle("aurora_mssdk getPlatformVersion"));
        // An unhandled method prints "not implemented" instead of a result or an error line.
        assertEquals("not implemented\n", start.handle("aurora_mssdk getToken"));
    }
}
