package com.ss.android.bytedcert.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;

import com.quatetix.aurora_bitty.LaunchHelperActivity;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.VideoUploadActivity;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodManager;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodParams;
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult;
import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.LocalServers;

/**
 * Face verification through the xh_faceIdentity host method BittyManager registers: the check begins on
 * the verification server (its stand-in), the video screen records while the digits are read, and the submitted
 * video's verdict reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLiveTest {
    private LocalServers servers;
    private Application app;
    private final AtomicReference<BdpHostMethodResult> verdict = new AtomicReference<>();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AppStart start;

    @After
    public void tearDown() {
        servers.stop();
    }

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start();
        System.setProperty(CertManager.SERVER_URL_PROPERTY, servers.baseUrl());

        app = RuntimeEnvironment.getApplication();
        // The start (its phone has a camera), then Dart's consent: mini_program_init has BittyManager register its host methods.
        start = AppStart.launch(new PrintStream(printed));
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
    }

    private Activity top() {
        return start.screens().get(start.screens().size() - 1);
    }

    private void faceIdentity(String idCardNumber) throws Exception {
        JSONObject params = new JSONObject().put("action", "xh_faceIdentity").put("miniAid", "1")
                .put("name", "Zhang San").put("idCardNumber", idCardNumber).put("appId", "1128").put("scene", "pay");
        BdpHostMethodManager.getInstance().callHostMethodAsync("xh_faceIdentity", new BdpHostMethodParams(null, null, params), verdict::set);
    }

    private void awaitVerdict() throws InterruptedException {
        for (int i = 0; i < 100 && verdict.get() == null; i++) {
            Thread.sleep(50);
            start.pass();
        }
    }

    @Test
    public void recordsAndUploadsTheVideoAndReturnsTheTicketOrTheRefusal() throws Exception {
        faceIdentity("11010519491231002X");

        // The start shows the video screen the check opens.
        for (int i = 0; i < 100 && !(top() instanceof VideoUploadActivity); i++) {
            Thread.sleep(50);
            start.pass();
        }
        VideoUploadActivity activity = (VideoUploadActivity) top();

        activity.findViewById(R.id.action_button).performClick();
        // Ten seconds, frame by frame: the script scrolls at the display's frames while it records.
        for (int frame = 0; frame < 10_000 / 17; frame++) {
            ShadowLooper.idleMainLooper(17, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        activity.findViewById(R.id.btn_submit).performClick();
        awaitVerdict();

        assertTrue(verdict.get().message, verdict.get().success);
        // The server answers the upload of a check it began with that check's ticket.
        assertTrue(verdict.get().data.getString("ticket").startsWith("face"));
        // With no mini program on top, the method's helper screen opens to bring it back.
        assertTrue(printed.toString(), printed.toString().contains("opened " + LaunchHelperActivity.class.getName()));

        // An id number whose check digit fails is refused by the server, with its code.
        verdict.set(null);
        faceIdentity("110105194912310021");
        awaitVerdict();

        assertFalse(verdict.get().success);
        assertEquals(3100, verdict.get().data.getInt("errorCode"));
        // No second video screen comes up.
        assertEquals(1, printed.toString().split("opened " + VideoUploadActivity.class.getName(), -1).length - 1);
    }
}
