package com.ss.android.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The relay on the WeChat OpenSDK: a request from a client ends, without WeChat, in a failed result sent back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsWXPayServiceTest {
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1 -1"), results);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
