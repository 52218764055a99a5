package com.bytedance.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentPluginTest {
    private static String savedArguments() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_init", 0).getString("init_arguments", null);
    }

    /** Dart reports consent, then changed arguments, over bd_privacy_consent; the app keeps them for its next start. */
    @Test
    public void consentAndChangedArgumentsReachTheApp() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        // Consent also runs the after-consent init tasks, whose notices to Dart come first.
        assertTrue(start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"pushHost\":\"a\"}").endsWith("result null\n"));
        assertEquals("a", new JSONObject(savedArguments()).getString("pushHost"));

        assertEquals("result null\n", start.handle("bd_privacy_consent onPrivacyConsentedArgumentsChanged {\"isBasicMode\":true,\"pushHost\":\"b\"}"));
        assertEquals("b", new JSONObject(savedArguments()).getString("pushHost"));
        assertEquals("not implemented\n", start.handle("bd_privacy_consent onOther {}"));
    }
}
