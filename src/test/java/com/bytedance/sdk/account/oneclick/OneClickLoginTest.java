package com.bytedance.sdk.account.oneclick;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One-click carrier login over the account channel: the SIM's carrier picks the strategy. */
@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {
    private AppStart dart;
    private TelephonyManager telephony;

    @Before
    public void start() throws Exception {
        dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        dart.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"accountConfig\":{\"cmAppId\":\"cm-id\","
                + "\"cmAppKey\":\"cm-key\",\"cuAppKey\":\"cu-key\",\"cuAppSecret\":\"cu-secret\",\"ctAppKey\":\"ct-key\",\"ctAppSecret\":\"ct-secret\"}}");
        telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
    }

    private String call(String method) {
        return dart.handle("plugins.bytedance.io/account_method " + method + " {}");
    }

    /** The start's phone has a China Telecom SIM with its number. */
    @Test
    public void telecomNumberThenOneClickLogin() {
        String check = call("checkOneKeyLoginAvailable");
        assertTrue(check, check.contains("\"mobile\":\"133****5678\"") && check.contains("\"type\":\"telecom\""));
        String login = call("loginByOnekey");
        assertTrue(login, login.contains("\"mobile\":\"13312345678\""));
    }

    /** A SIM without a number, and a carrier with no flow, fail the number request; the login maps the carrier's error. */
    @Test
    public void numberRequestFailsWithoutNumberOrCarrier() {
        shadowOf(telephony).setLine1Number(null);
        shadowOf(telephony).setSimOperator("46001");
        assertTrue(call("checkOneKeyLoginAvailable").startsWith("error error null"));
        shadowOf(telephony).setSimOperator("46003");
        String login = call("loginByOnekey");
        assertTrue(login, login.startsWith("error -1004 no sim number"));
        shadowOf(telephony).setSimOperator("310260");
        assertTrue(call("checkOneKeyLoginAvailable").startsWith("error error null"));
    }
}
