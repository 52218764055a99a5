package com.quatetix.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RtcPluginTest {
    /** Dart creates an engine, joins its room and a second room, and hears the joins as events. */
    @Test
    public void engineAndRoomJoinOverTheirChannels() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AppStart dart = AppStart.launch(new PrintStream(printed, true));

        assertEquals("result \"\"\n", dart.handle("com.bytedance.flutter.ve_rtc createEngine {\"insId\":1,\"context\":{\"appId\":\"app\",\"parameters\":{}}}"));
        dart.handle("com.bytedance.flutter.ve_rtc_event1 listen");
        String join = "{\"token\":\"t\",\"roomId\":\"r1\",\"userInfo\":{\"userId\":\"u1\",\"metaData\":\"\"},\"roomConfig\":{\"profile\":1,"
                + "\"isAutoPublish\":true,\"isAutoSubscribeAudio\":true,\"isAutoSubscribeVideo\":true}}";
        assertTrue(dart.handle("com.bytedance.flutter.ve_rtc_engine1 joinRoom " + join).startsWith("result 0\n"));
        // A second join while in the room is refused by the engine, and Dart gets its code.
        assertEquals("result -2\n", dart.handle("com.bytedance.flutter.ve_rtc_engine1 joinRoom " + join));
        ShadowLooper.idleMainLooper();
        assertTrue(printed.toString(), printed.toString().contains("\"methodName\":\"onJoinRoomResult\"")
                && printed.toString().contains("\"roomId\":\"r1\""));

        assertEquals("result null\n", dart.handle("com.bytedance.flutter.ve_rtc_engine1 createRoom {\"insId\":7,\"roomId\":\"r2\"}"));
        dart.handle("com.bytedance.flutter.ve_rtc_room_event7 listen");
        assertTrue(dart.handle("com.bytedance.flutter.ve_rtc_room7 joinRoom " + join).startsWith("result 0\n"));
        ShadowLooper.idleMainLooper();
        assertTrue(printed.toString(), printed.toString().contains("event com.bytedance.flutter.ve_rtc_room_event7")
                && printed.toString().contains("\"roomId\":\"r2\""));
        // A video view bound to the local stream, then rebound to a user of a room that does not exist.
        assertEquals("result 5\n", dart.handle("flutter/platform_views create {\"id\":5,\"viewType\":\"ByteRtcSurfaceView\","
                + "\"params\":{\"insId\":1,\"isLocal\":true,\"streamType\":0,\"uid\":\"u1\",\"renderMode\":1}}"));
        assertEquals("result -1\n", dart.handle("com.bytedance.flutter.ve_rtc_surfaceView5 setupRemoteVideo "
                + "{\"insId\":1,\"roomInsId\":9,\"streamType\":0,\"uid\":\"u2\",\"renderMode\":1}"));
        assertEquals("result null\n", dart.handle("com.bytedance.flutter.ve_rtc_engine1 destroyEngine"));
    }

    /** Dart sets up the remote and local video renders for users whose ids fit in 32 bits, and gets their texture ids. */
    @Test
    public void videoRendersForSmallUserIds() throws Exception {
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream(), true));
        assertEquals("result \"\"\n", dart.handle("com.bytedance.flutter.ve_rtc createEngine {\"insId\":2,\"context\":{\"appId\":\"app\",\"parameters\":{}}}"));
        String remote = dart.handle("com.bytedance.flutter.ve_rtc_engine2 setupRemoteVideoRender {\"uid\":42}");
        assertTrue(remote, remote.matches("result \\d+\n"));
        String local = dart.handle("com.bytedance.flutter.ve_rtc_engine2 setupLocalVideoRender {\"userId\":7}");
        assertTrue(local, local.matches("result \\d+\n"));
    }
}
