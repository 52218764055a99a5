package com.bytedance.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import com.bytedance.sdk.account.wechat.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.bytedance.account.AccountConfig;
import com.quatetix.aurora_account.entry.DouyinEntryActivity;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Third-party sign-in over the account channel: the platform's answer comes back through the entry
 * screen the request names, or through the host activity's result; the start shows each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSignInTest {
    private static final String CHANNEL = "plugins.bytedance.io/account_method ";
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AppStart start;

    @Before
    public void start() throws Exception {
        AccountConfig config = new AccountConfig();
        config.setPrimaryCredentials("wx-id", "wx-key");
        config.setSecondaryCredentials("qq-id", "qq-key");
        config.setTertiaryCredentials("tt-id", "tt-key");
        config.setQuaternaryCredentials("dy-id", "dy-key");
        AccountConfig.Companion.setConfig(config);
        // The start: GeneratedPluginRegistrant adds the account plugin to MainActivity's engine, attached to it.
        start = AppStart.launch(new PrintStream(printed));
    }

    private static void assertHas(String answer, String... parts) {
        for (String part : parts) {
            assertTrue(answer, answer.contains(part));
        }
    }

    @Test
    public void douyinAuthCodeComesBackThroughTheEntryScreen() {
        assertHas(start.handle(CHANNEL + "getAuthCodePlatform {\"platform\":\"aweme_v2\"}"),
                "opened " + DouyinEntryActivity.class.getName() + " (finished)", "\"status\":true", "\"authCode\":\"");
        assertEquals("result {\"status\":false}\n", start.handle(CHANNEL + "appInstalledPlatform {\"platform\":\"aweme_v2\"}"));
    }

    @Test
    public void douyinAndTiktokLoginsSignInThroughTheirScreens() {
        assertHas(start.handle(CHANNEL + "loginPlatform {\"platform\":\"aweme_v2\"}"),
                "opened " + com.bytedance.sdk.account.douyin.AuthActivity.class.getName(), "\"platform\":\"aweme_v2\"");
        assertHas(start.handle(CHANNEL + "loginPlatform {\"platform\":\"toutiao_v2\"}"),
                "opened " + com.bytedance.sdk.account.tiktok.TiktokLoginActivity.class.getName(), "\"platform\":\"toutiao_v2\"", "\"name\":\"toutiao_v2 user\"");
        assertTrue(start.handle(CHANNEL + "unbindPlatform {\"platform\":\"weixin\"}").startsWith("error 4 weixin not bound"));
    }

    @Test
    public void qqLoginAnswersFromTheHostActivityResult() {
        // QQ's authorization page (another app's) answers; its result comes back to the host activity.
        assertHas(start.handle(CHANNEL + "loginPlatform {\"platform\":\"qzone_sns\"}"), "started ", "pending ");
        start.screens().get(start.screens().size() - 1).setResult(Activity.RESULT_OK);
        assertHas(start.handle("back"), "\"platform\":\"qzone_sns\"");

        start.handle(CHANNEL + "loginPlatform {\"platform\":\"qzone_sns\"}");
        assertHas(start.handle("back"), "error -1 cancelled");
    }

    /** The SDK's WeChat entry screen started without an answer it can handle closes at once. */
    @Test
    public void weChatEntryScreenWithoutAnAnswerCloses() {
        assertHas(start.handle("open " + WXEntryActivity.class.getName()), "opened " + WXEntryActivity.class.getName() + " (finished)");
    }

    /** WeChat's answer as its app sends it to the entry screen: signed and checksummed (a byte array, which an `open` line can't carry) by its SDK. */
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
        start.pass();
    }

    /** WeChat login, then binding a second WeChat account to the signed-in user, answer through the SDK's and the app's entry screens. */
    @Test
    public void weChatLoginAndBindAnswerThroughTheEntryScreens() {
        start.handle(CHANNEL + "loginPlatform {\"platform\":\"weixin\"}");
        weChatAnswers(WXEntryActivity.class, "wx-auth-code");
        assertHas(printed.toString(), "\"platform\":\"weixin\"");
        start.handle(CHANNEL + "bindPlatform {\"platform\":\"weixin\"}");
        weChatAnswers(com.solrolor.entry.WxEntryActivity.class, "wx-auth-code-2");
        assertHas(printed.toString(), "\"success\":true");
    }
}
