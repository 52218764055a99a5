/*
 * Launches the app start with its output discarded and calls the pangolin channel: getChannel must
 * answer the string "local", and another method such as getSdkVersion gets the not-implemented
 * reply.
 */
package com.bytedance.ug.sdk.plugin;

import static org.junit.Assert.assertEquals;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PangolinPluginTest {
    /** Dart asks pangolin on MainActivity's engine for the install channel: the manifest's CHANNEL. */
    @Test
    public void getChannelAnswersTheAppChannel() throws Exception {
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        assertEquals("result \"local\"\n", dart.handle("pangolin getChannel"));
        assertEquals("not implemented\n", dart.handle("pangolin getSdkVersion"));
    }
}
