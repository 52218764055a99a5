package com.ss.android.bytedcert.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.VideoUploadActivity;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodManager;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodParams;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult;
import com.solrolor.start.AppStart;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Face verification through the xh_faceIdentity host method BittyManager registers: the check begins on
 * the verification server, the video screen records while the digits are read, and the submitted
 * video's verdict reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLiveTest {
    private HttpServer server;
    private Application app;
    private final AtomicReference<BdpHostMethodResult> verdict = new AtomicReference<>();

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String answer = "{\"status_code\":4001,\"description\":\"bad request\"}";
            if (path.equals("/face_live/begin") && query.contains("identity_code=110101") && query.contains("scene=pay")) {
                answer = "{\"status_code\":0,\"data\":{\"ticket\":\"t1\",\"motion\":\"38\"}}";
            } else if (path.equals("/face_live/upload") && query.contains("ticket=t1") && query.contains("aid=1128")
                    && body.contains("name=\"video_data\"; filename=\"face_live.mp4\"")) {
                answer = "{\"status_code\":0,\"data\":{\"ticket\":\"t2\"}}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(CertManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        app = RuntimeEnvironment.getApplication();
        // The start (its phone has a camera), then Dart's consent: mini_program_init has BittyManager register its host methods.
        AppStart.launch(new PrintStream(new ByteArrayOutputStream())).handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
    }

    private void faceIdentity(String idCardNumber) throws Exception {
        JSONObject params = new JSONObject().put("action", "xh_faceIdentity").put("miniAid", "1")
                .put("name", "Zhang San").put("idCardNumber", idCardNumber).put("appId", "1128").put("scene", "pay");
        BdpHostMethodManager.getInstance().callHostMethodAsync("xh_faceIdentity", new BdpHostMethodParams(null, null, params), verdict::set);
    }

    private void awaitVerdict() throws InterruptedException {
        for (int i = 0; i < 100 && verdict.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void recordsAndUploadsTheVideoAndReturnsTheTicketOrTheRefusal() throws Exception {
        faceIdentity("110101");

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(VideoUploadActivity.class.getName(), started.getComponent().getClassName());
        VideoUploadActivity activity = Robolectric.buildActivity(VideoUploadActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.action_button).performClick();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_submit).performClick();
        awaitVerdict();

        assertTrue(verdict.get().message, verdict.get().success);
        assertEquals("t2", verdict.get().data.getString("ticket"));

        // A check the server refuses fails with its code.
        verdict.set(null);
        faceIdentity("999999");
        awaitVerdict();

        assertFalse(verdict.get().success);
        assertEquals(4001, verdict.get().data.getInt("errorCode"));
        // Only the mini-program's launch helper comes up (once a call); no second video screen.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertEquals("com.quatetix.aurora_bitty.LaunchHelperActivity", next.getComponent().getClassName());
        }
    }
}
