package com.alvabex.xg_base_video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import com.alvabex.xg_base_video_player.picture_in_picture.PiPActivity;
import com.sun.net.httpserver.HttpServer;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class XgBaseVideoPlayerPluginTest {
    private static final String CHANNEL = "alvabex.com/videoPlayer";
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private android.app.Activity activity;
    private AppStart dart;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The start: GeneratedPluginRegistrant adds the plugin to MainActivity's engine, attached to it.
        dart = AppStart.launch(new PrintStream(printed, true));
        activity = dart.mainActivity();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String textureId(String reply) {
        Matcher m = Pattern.compile("\"textureId\":(\\d+)").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /** A 3-second WAV file. */
    private static File wav() throws Exception {
        File wav = File.createTempFile("tone", ".wav");
        ByteBuffer header = ByteBuffer.allocate(44 + 24000).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + 24000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(24000);
        Files.write(wav.toPath(), header.array());
        return wav;
    }

    /** A local file plays: prepared with the duration its header gives (a 3-second WAV), playing, its position follows the clock, then completion. */
    @Test
    public void playsALocalFileToItsEnd() throws Exception {
        File wav = wav();
        String id = textureId(dart.handle(CHANNEL + " create {\"type\":\"file\",\"uri\":\"" + wav + "\"}"));
        String events = CHANNEL + "/videoEvents" + id;
        dart.handle(events + " listen");
        String play = dart.handle(CHANNEL + " play {\"textureId\":" + id + "}");
        assertTrue(play, play.contains("\"duration\":3000") && play.contains("\"event\":\"initialized\"")
                && play.contains("\"state\":\"playing\""));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // The position follows the clock (the start's moves with real time too).
        String position = dart.handle(CHANNEL + " position {\"textureId\":" + id + "}");
        assertTrue(position, position.matches("result \\d+\n") && Integer.parseInt(position.substring(7).trim()) >= 400);
        assertEquals("result true\n", dart.handle(CHANNEL + " seekTo {\"textureId\":" + id + ",\"location\":2900}"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(printed.toString(), printed.toString().contains("\"state\":\"stopped\",\"isLoop\":false"));
        assertTrue(dart.handle(CHANNEL + " playWithStartTime {\"textureId\":" + id + ",\"location\":100}").contains("result null"));
        assertEquals("result null\n", dart.handle(CHANNEL + " dispose {\"textureId\":" + id + "}"));
    }

    @Test
    public void rejectsBadCalls() {
        assertTrue(dart.handle(CHANNEL + " create {}").contains("error no_type create player failed."));
        assertTrue(dart.handle(CHANNEL + " create {\"type\":\"videoModel\"}").startsWith("error 10001"));
        String id = textureId(dart.handle(CHANNEL + " create {\"type\":\"network\",\"uri\":\"http://localhost/v.mp4\"}"));
        assertTrue(dart.handle(CHANNEL + " setSpeed {\"textureId\":" + id + ",\"speed\":0.0}").startsWith("error params error"));
        // A player that is gone answers null.
        assertEquals("result null\n", dart.handle(CHANNEL + " pause {\"textureId\":99}"));
    }

    /** "prepare" builds the player in the background; "create" with its texture id claims it. */
    @Test
    public void preparedPlayerIsClaimedByCreate() {
        String id = textureId(dart.handle(CHANNEL + " prepare {\"type\":\"videoId\",\"videoId\":\"v1\"}"));
        String created = dart.handle(CHANNEL + " create {\"textureId\":" + id + "}");
        assertEquals(id, textureId(created));
    }

    /** After a "prepare", a "create" without a type is answered once, with its error. */
    @Test
    public void createWithoutATypeAfterAPrepareAnswersOnce() {
        dart.handle(CHANNEL + " prepare {\"type\":\"videoId\",\"videoId\":\"v1\"}");
        assertEquals("error no_type video_player plugin requires a type null\n", dart.handle(CHANNEL + " create {}"));
    }

    /** A server answering that status and body, but 404 for /gone paths. */
    private String serve(int status, byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/gone") ? 404 : status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    private void awaitPrinted(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !printed.toString().contains(text); i++) {
            Thread.sleep(10);
        }
        assertTrue(printed.toString(), printed.toString().contains(text));
    }

    /** A URL the server doesn't have, or a file that isn't there, is an error on the player's events, not a playback. */
    @Test
    public void aSourceThatFailsIsAnError() throws Exception {
        String id = textureId(dart.handle(CHANNEL + " create {\"type\":\"network\",\"uri\":\"" + serve(404, new byte[1]) + "/gone.mp4\"}"));
        dart.handle(CHANNEL + "/videoEvents" + id + " listen");
        String play = dart.handle(CHANNEL + " play {\"textureId\":" + id + "}");
        assertTrue(play, play.contains("VideoError") && play.contains("HTTP 404") && !play.contains("initialized"));
        id = textureId(dart.handle(CHANNEL + " create {\"type\":\"file\",\"uri\":\"/sdcard/none.mp4\"}"));
        dart.handle(CHANNEL + "/videoEvents" + id + " listen");
        play = dart.handle(CHANNEL + " play {\"textureId\":" + id + "}");
        assertTrue(play, play.contains("VideoError") && play.contains("FileNotFoundException") && !play.contains("initialized"));
    }

    /** A URL task downloads from the server into the app's files once resumed, from its second URL when the first fails. */
    @Test
    public void downloaderDownloadsAUrlTask() throws Exception {
        String base = serve(200, new byte[3000]);
        String method = CHANNEL + "/downloader/method";
        dart.handle(CHANNEL + "/downloader/event listen");
        String task = "[{\"type\":\"url\",\"urls\":[\"" + base + "/gone.mp4\",\"" + base + "/clip.mp4\"],\"desc\":\"clip\"}]";
        assertEquals("result null\n", dart.handle(method + " addTasks " + task));
        assertTrue(dart.handle(method + " resumeTasks " + task).endsWith("result null\n"));
        awaitPrinted("\"event\":\"downloaderComplete\"");
        assertTrue(printed.toString(), printed.toString().contains("\"bytesReceived\":3000"));
        dart.handle(method + " getAllTasks");
        assertTrue(printed.toString(), printed.toString().contains("allTasksLoaded [{"));
        assertTrue(dart.handle(method + " suspendTasks {\"type\":\"url\"}").startsWith("error 10006"));
    }

    /** Preloading a URL fills the data loader's cache folder with its first bytes. */
    @Test
    public void preloadsUrlsIntoTheCache() throws Exception {
        String url = serve(200, new byte[5000]) + "/clip.mp4";
        dart.handle(CHANNEL + " preloadByVideoIdAndUrls {\"urls\":[\"" + url + "\"],\"preloadSize\":1024}");
        String logged = "";
        for (int i = 0; i < 200 && !logged.contains("succeed"); i++) {
            Thread.sleep(10);
            logged = ShadowLog.getLogsForTag("DefaultVideoPreloader").toString();
        }
        assertTrue(logged, logged.contains("preload urls succeed 1024"));
    }

    @Test
    public void pictureInPictureStartsItsActivity() throws Exception {
        String pip = CHANNEL + "/pip/method";
        assertEquals("result true\n", dart.handle(pip + " isPiPPossible"));
        assertTrue(dart.handle(pip + " startPiP {}").startsWith("error 10011"));
        // The start's phone has picture-in-picture; one without refuses it.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        assertTrue(dart.handle(pip + " startPiP {\"textureId\":1}").startsWith("error 10008"));
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        String id = textureId(dart.handle(CHANNEL + " create {\"type\":\"file\",\"uri\":\"" + wav() + "\"}"));
        dart.handle(pip.replace("method", "event") + " listen");
        String started = dart.handle(pip + " startPiP {\"textureId\":" + id + ",\"positionInMS\":5}");
        assertTrue(started, started.startsWith("result null\n") && started.contains("opened " + PiPActivity.class.getName()));
        // The phone tells the screen it is in its window, and its movie view, given its surface at the display's next frame, plays
        // the same source from there: its progress (a timer's, off the main thread) comes as the phone goes on.
        assertTrue(started, started.contains("call " + pip + " PiPDidStart null"));
        Matcher position = Pattern.compile("\\{\"positionInMS\":(\\d+),\"event\":\"updatePosition\"}").matcher("");
        for (int i = 0; i < 40 && !position.reset(printed.toString()).find(); i++) {
            Thread.sleep(50);
            dart.pass();
        }
        assertTrue(printed.toString(), position.reset(printed.toString()).find() && Integer.parseInt(position.group(1)) >= 5);
        assertTrue(dart.handle(pip + " stopPiP").startsWith("result {\"paused\":false,"));
        assertTrue(dart.screens().get(dart.screens().size() - 1) == activity);
        // Its window closed, picture-in-picture starts again.
        started = dart.handle(pip + " startPiP {\"textureId\":" + id + "}");
        assertTrue(started, started.startsWith("result null\n") && started.contains("call " + pip + " PiPDidStart null"));
        dart.handle(pip + " stopPiP");
    }
}
