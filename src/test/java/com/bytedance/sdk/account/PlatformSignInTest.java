package com.bytedance.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import com.bytedance.sdk.account.wechat.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.bytedance.account.AccountConfig;
import com.quatetix.aurora_account.entry.DouyinEntryActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartConsole;
import com.solrolor.start.AppStart;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Third-party sign-in over the account channel: the platform's answer comes back through the entry
 * screen the request names, or through the host activity's result.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSignInTest {
    private static final String CHANNEL = "plugins.bytedance.io/account_method";
    private FlutterEngine engine;
    private DartConsole dart;
    private Activity host;

    @Before
    public void start() throws Exception {
        AccountConfig config = new AccountConfig();
        config.setPrimaryCredentials("wx-id", "wx-key");
        config.setSecondaryCredentials("qq-id", "qq-key");
        config.setTertiaryCredentials("tt-id", "tt-key");
        config.setQuaternaryCredentials("dy-id", "dy-key");
        AccountConfig.Companion.setConfig(config);
        // The start: GeneratedPluginRegistrant adds the account plugin to MainActivity's engine, attached to it.
        host = AppStart.launch(new PrintStream(new ByteArrayOutputStream())).mainActivity();
        engine = ((FlutterActivity) host).getFlutterEngine();
        dart = new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));
    }

    /** Sends a call whose reply comes later; returns the slot the reply lands in. */
    private Object[] send(String method, String platform) {
        Object[] reply = {"no reply"};
        engine.getDartExecutor().dispatchMessageFromDart(CHANNEL,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, Collections.singletonMap("platform", platform))),
                message -> {
                    try {
                        reply[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(message);
                    } catch (FlutterException e) {
                        reply[0] = "error " + e.code + " " + e.getMessage();
                    }
                });
        return reply;
    }

    private Intent nextScreen() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void douyinAuthCodeComesBackThroughTheEntryScreen() {
        Object[] reply = send("getAuthCodePlatform", "aweme_v2");
        Intent entry = nextScreen();
        assertEquals(DouyinEntryActivity.class.getName(), entry.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DouyinEntryActivity.class, entry).setup().get();
        assertTrue(screen.isFinishing());
        Map<?, ?> result = (Map<?, ?>) reply[0];
        assertEquals(true, result.get("status"));
        assertTrue(((String) result.get("authCode")).length() > 0);
        assertEquals("result {\"status\":false}\n", dart.handle(CHANNEL + " appInstalledPlatform {\"platform\":\"aweme_v2\"}"));
    }

    @Test
    public void douyinAndTiktokLoginsSignInThroughTheirScreens() {
        Object[] douyin = send("loginPlatform", "aweme_v2");
        Robolectric.buildActivity(com.bytedance.sdk.account.douyin.AuthActivity.class, nextScreen()).setup();
        assertEquals("aweme_v2", ((Map<?, ?>) douyin[0]).get("platform"));

        Object[] tiktok = send("loginPlatform", "toutiao_v2");
        Intent entry = nextScreen();
        assertEquals(com.bytedance.sdk.account.tiktok.TiktokLoginActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(com.bytedance.sdk.account.tiktok.TiktokLoginActivity.class, entry).setup();
        Map<?, ?> result = (Map<?, ?>) tiktok[0];
        assertEquals("toutiao_v2", result.get("platform"));
        assertEquals("toutiao_v2 user", result.get("name"));
        assertTrue(dart.handle(CHANNEL + " unbindPlatform {\"platform\":\"weixin\"}").startsWith("error 4 weixin not bound"));
    }

    @Test
    public void qqLoginAnswersFromTheHostActivityResult() {
        Object[] reply = send("loginPlatform", "qzone_sns");
        ShadowActivity.IntentForResult auth = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(11101, auth.requestCode);
        engine.getActivityControlSurface().onActivityResult(11101, Activity.RESULT_OK, new Intent());
        assertEquals("qzone_sns", ((Map<?, ?>) reply[0]).get("platform"));

        Object[] cancelled = send("loginPlatform", "qzone_sns");
        engine.getActivityControlSurface().onActivityResult(11101, Activity.RESULT_CANCELED, null);
        assertEquals("error -1 cancelled", cancelled[0]);
    }

    /** WeChat's answer as its app sends it to the entry screen: signed and checksummed by its SDK. */
    private void weChatAnswers(Class<? extends Activity> entry, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "state";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=wx-key";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
    }

    /** WeChat login, then binding a second WeChat account to the signed-in user, answer through the SDK's and the app's entry screens. */
    @Test
    public void weChatLoginAndBindAnswerThroughTheEntryScreens() {
        Object[] login = send("loginPlatform", "weixin");
        weChatAnswers(WXEntryActivity.class, "wx-auth-code");
        assertEquals("weixin", ((Map<?, ?>) login[0]).get("platform"));
        Object[] bind = send("bindPlatform", "weixin");
        weChatAnswers(com.solrolor.entry.WxEntryActivity.class, "wx-auth-code-2");
        assertEquals(true, ((Map<?, ?>) bind[0]).get("success"));
    }
}
