/*
 * Exercises the WeChat pay relay in two ways. The first test builds the service, wraps its binder
 * in a Messenger and sends a what-0 message. That message's Bundle carries the prepay id and a
 * URL-encoded JSON request, and its replyTo points at a main-looper handler that records each
 * reply. The reply is only recorded after the main looper is idled. The second test drives the
 * answer screen through AppStart's text commands and reads the printed screen report.
 */
package com.ss.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import com.solrolor.start.AppStart;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The WeChat pay relay on the WeChat OpenSDK: the bound service and the answer screen WeChat opens. */
@RunWith(RobolectricTestRunner.class)
public class AbsWXPayServiceTest {
    /**
     * Gives the abstract service its IWXAPI; the app id matches the appid inside the test
     * request's JSON.
     */
    public static class WXPayService extends AbsWXPayService {
        @Override
        protected IWXAPI createWXAPI() {
            return WXAPIFactory.createWXAPI(this, "wx0123456789");
        }
    }

    @Test
    public void payRequestWithoutWeChatAnswersTheClient() throws Exception {
        WXPayService service = Robolectric.buildService(WXPayService.class).create().get();
        Messenger relay = new Messenger(service.onBind(new Intent()));
        List<String> results = new ArrayList<>();
        // Records each reply as "what result", so what 1 with result -1 becomes "1 -1"; the cast
        // means every reply must carry a Bundle in obj.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            results.add(msg.what + " " + ((Bundle) msg.obj).getString("result"));
            return true;
        }));

        Bundle bundle = new Bundle();
        bundle.putString("prepayid", "wx201410272009395522657a690389285100");
        bundle.putString("request", URLEncoder.encode(
                "{\"appid\":\"wx0123456789\",\"prepayid\":\"wx201410272009395522657a690389285100\"}", "UTF-8"));
        Message request = Message.obtain(null, 0);
        request.obj = bundle;
        request.replyTo = client;
        relay.send(request);
        // Messenger delivery is queued on the main looper, so without idling it the list would
        // still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1 -1"), results);
        // The toast's text says WeChat is not installed.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's answer screen, opened as WeChat opens it: an intent WeChat did not sign is refused and the screen closes. */
    @Test
    public void answerScreenRefusesAnIntentNotFromWeChat() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        String shown = start.handle("open com.pelrania.wxapi.WXPayEntryActivity "
                + "{\"_wxapi_command_type\":5,\"_wxapi_payresp_prepayid\":\"wx1\",\"_wxapi_baseresp_errcode\":0}");
        assertTrue(shown, shown.contains("opened com.pelrania.wxapi.WXPayEntryActivity (finished)\n"));
    }
}
