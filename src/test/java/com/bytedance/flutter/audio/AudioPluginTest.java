package com.bytedance.flutter.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPluginTest {
    private static JSONObject lastStatus(String printed, String method) throws Exception {
        String marker = "call bd_flutter_audio " + method + " ";
        String line = printed.substring(printed.lastIndexOf(marker) + marker.length());
        return new JSONObject(new org.json.JSONTokener(line).nextValue().toString());
    }

    /** Dart records a clip and plays a file on bd_flutter_audio, hearing each start and stop; without permission it may not. */
    @Test
    public void recordAndPlayOverTheChannel() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AppStart dart = AppStart.launch(new PrintStream(out, true));
        android.app.Activity activity = dart.mainActivity();

        String asked = dart.handle("bd_flutter_audio canRecord");
        assertTrue(asked, asked.startsWith("result false\npermission android.permission.RECORD_AUDIO"));
        dart.handle("allow");
        assertEquals("result true\n", dart.handle("bd_flutter_audio canRecord"));

        String started = dart.handle("bd_flutter_audio startRecording {\"fileName\":\"clip.mp4\"}");
        assertEquals(0, lastStatus(started, "record").getInt("status"));
        assertTrue(lastStatus(started, "record").getString("path").endsWith("/audio/clip.mp4"));
        assertEquals("result true\n", dart.handle("bd_flutter_audio isRecording"));
        assertEquals(3, lastStatus(dart.handle("bd_flutter_audio stop"), "record").getInt("status"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice.m4a"), new ShadowMediaPlayer.MediaInfo(800, 0));
        assertTrue(dart.handle("bd_flutter_audio startPlaying {\"path\":\"/sdcard/voice.m4a\"}").startsWith("result null\n"));
        ShadowLooper.idleMainLooper();
        JSONObject playing = lastStatus(out.toString(), "play");
        assertEquals(0, playing.getInt("status"));
        assertEquals(800, playing.getInt("duration"));
        assertEquals("result true\n", dart.handle("bd_flutter_audio isPlaying"));
        ShadowLooper.idleMainLooper(900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, lastStatus(out.toString(), "play").getInt("status"));
        assertEquals("result false\n", dart.handle("bd_flutter_audio isPlaying"));
    }
}
