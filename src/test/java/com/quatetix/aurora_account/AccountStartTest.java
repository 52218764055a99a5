package com.quatetix.aurora_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import com.app.activity.tracking.ActivityTracker;
import com.bytedance.account.AccountConfig;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** account_init as the start runs it on consent, the aurora_account plugin, and the human check password logins fall into. */
@RunWith(RobolectricTestRunner.class)
public class AccountStartTest {
    /** The start, then Dart's consent with the account arguments: account_init runs with them. */
    private static AppStart startWithConsent() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,"
                + "\"accountConfig\":{\"appKey\":\"wx-key\"},\"passHost\":\"passport.local\"}");
        return start;
    }

    @Test
    public void accountInitConfiguresTheSdkForThePlugins() throws Exception {
        AppStart dart = startWithConsent();
        assertEquals("wx-key", AccountConfig.Companion.getInstance().getAppKey());
        assertEquals("result \"Android " + Build.VERSION.RELEASE + "\"\n", dart.handle("aurora_account getPlatformVersion"));
        assertEquals("not implemented\n", dart.handle("aurora_account other"));
    }

    /** After three wrong passwords the server wants a human check, which passes over the app's screen. */
    @Test
    public void passwordLoginAsksForAHumanCheckAfterThreeMisses() throws Exception {
        AppStart dart = startWithConsent();
        String login = "plugins.bytedance.io/account_method loginWithPhoneAndPassword {\"mobile\":\"13600006666\",\"password\":\"";
        assertTrue(dart.handle(login + "right1\"}").contains("\"newUser\":true"));
        for (int i = 0; i < 3; i++) {
            assertTrue(dart.handle(login + "wrong\"}").startsWith("error 3 wrong account or password"));
        }
        assertEquals(dart.mainActivity(), ActivityTracker.current());
        assertTrue(dart.handle(login + "right1\"}").contains("\"mobile\":\"13600006666\""));
    }

    /** With no screen left to show the check on, it fails and Dart gets the server's refusal. */
    @Test
    public void humanCheckFailsWithoutAScreen() throws Exception {
        AppStart dart = startWithConsent();
        String login = "plugins.bytedance.io/account_method loginWithPhoneAndPassword {\"mobile\":\"13600007777\",\"password\":\"";
        dart.handle(login + "right1\"}");
        for (int i = 0; i < 3; i++) {
            dart.handle(login + "wrong\"}");
        }
        dart.mainActivity().finish();
        assertTrue(dart.handle(login + "right1\"}").startsWith("error 8 too many tries, verification needed"));
    }
}
