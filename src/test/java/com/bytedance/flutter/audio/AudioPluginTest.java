package com.bytedance.flutter.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioPluginTest {
    private static JSONObject lastStatus(String printed, String method) throws Exception {
        String marker = "call bd_flutter_audio " + method + " ";
        String line = printed.substring(printed.lastIndexOf(marker) + marker.length());
        return new JSONObject(new org.json.JSONTokener(line).nextValue().toString());
    }

    /**
     * Dart records a clip and plays it on bd_flutter_audio, hearing each start and stop: the phone's recorder leaves
     * the file, the player plays it for the length recorded, and a missing file is an error, as is a missing folder to record into; without permission
     * Dart may not record.
     */
    @Test
    public void recordAndPlayOverTheChannel() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AppStart dart = AppStart.launch(new PrintStream(out, true));

        String asked = dart.handle("bd_flutter_audio canRecord");
        assertTrue(asked, asked.startsWith("result false\npermission android.permission.RECORD_AUDIO"));
        dart.handle("allow");
        assertEquals("result true\n", dart.handle("bd_flutter_audio canRecord"));

        String started = dart.handle("bd_flutter_audio startRecording {\"fileName\":\"clip.mp4\"}");
        assertEquals(0, lastStatus(started, "record").getInt("status"));
        String clip = lastStatus(started, "record").getString("path");
        assertTrue(clip, clip.endsWith("/audio/clip.mp4"));
        assertEquals("result true\n", dart.handle("bd_flutter_audio isRecording"));
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(3, lastStatus(dart.handle("bd_flutter_audio stop"), "record").getInt("status"));
        assertTrue(new File(clip).length() > 0);

        assertTrue(dart.handle("bd_flutter_audio startPlaying {\"path\":\"" + clip + "\"}").startsWith("result null\n"));
        ShadowLooper.idleMainLooper();
        JSONObject playing = lastStatus(out.toString(), "play");
        assertEquals(0, playing.getInt("status"));
        int duration = playing.getInt("duration");
        assertTrue(String.valueOf(duration), duration > 1100 && duration < 2500);
        assertEquals("result true\n", dart.handle("bd_flutter_audio isPlaying"));
        ShadowLooper.idleMainLooper(duration, TimeUnit.MILLISECONDS);
        assertEquals(3, lastStatus(out.toString(), "play").getInt("status"));
        assertEquals("result false\n", dart.handle("bd_flutter_audio isPlaying"));

        dart.handle("bd_flutter_audio startPlaying {\"path\":\"" + clip + ".gone\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(4, lastStatus(out.toString(), "play").getInt("status"));

        // A folder that doesn't exist: the recorder can't open its output at prepare, Dart hears the error, and no
        // recording runs.
        String failed = dart.handle("bd_flutter_audio startRecording {\"dir\":\"" + clip + ".gone\",\"fileName\":\"a.mp4\"}");
        assertTrue(failed, failed.endsWith("result null\n"));
        assertEquals(4, lastStatus(failed, "record").getInt("status"));
        assertEquals("result false\n", dart.handle("bd_flutter_audio isRecording"));
    }
}
