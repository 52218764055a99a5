/*
 * Launches the app through AppStart and checks two behaviours: the image and UI channels both
 * answer the platform version with Robolectric's Build release, and consent initialises Fresco.
 */
package com.quatetix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePluginTest {
    /** aurora_common_image and aurora_common_ui answer getPlatformVersion on MainActivity's engine. */
    @Test
    public void platformVersionOnBothChannels() throws Exception {
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        // Built from Build.VERSION.RELEASE, so the expectation follows whichever SDK level
        // Robolectric emulates.
        String version = "result \"Android " + Build.VERSION.RELEASE + "\"\n";
        assertEquals(version, dart.handle("aurora_common_image getPlatformVersion"));
        assertEquals(version, dart.handle("aurora_common_ui getPlatformVersion"));
    }

    /** image_init, run on consent, sets up the image pipeline the image widgets load through. */
    @Test
    public void imageInitSetsUpThePipeline() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
        // Checked right after consent, without polling, so the initialisation must be finished
        // when the handle call returns.
        assertTrue(Fresco.hasBeenInitialized());
    }
}
