/*
 * Sizes a named surface over bd_vesdk and checks that the texture id it returns is pushed on the
 * surface's event channel once a listener subscribes and the main looper runs; the start's printed
 * output is captured for that check.
 */
package com.bytedance.af.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** bd_vesdk: a sized surface gets a texture, whose id reaches the surface's event stream. */
@RunWith(RobolectricTestRunner.class)
public class VeSdkFlutterPluginTest {
    @Test
    public void setSizeMakesATextureAndSendsItsId() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush puts each printed event into the buffer as soon as it is written.
        AppStart dart = AppStart.launch(new PrintStream(printed, true));

        // A -1 by -1 size is answered with null instead of a texture id.
        assertEquals("result null\n", dart.handle("bd_vesdk setSize {\"name\":\"preview\",\"width\":-1,\"height\":-1}"));
        String reply = dart.handle("bd_vesdk setSize {\"name\":\"preview\",\"width\":720,\"height\":1280}");
        assertTrue(reply, reply.matches("result \\d+\n"));
        String id = reply.substring("result ".length()).trim();

        dart.handle("com.example/vesdk/event/preview listen");
        // Runs the queued main-thread work, so the event for the new listener is printed.
        ShadowLooper.idleMainLooper();
        assertTrue(printed.toString(), printed.toString().contains("event com.example/vesdk/event/preview " + id));
        assertEquals("result null\n", dart.handle("bd_vesdk destroy {\"name\":\"preview\"}"));
    }
}
