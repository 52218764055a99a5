package com.quatetix.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** pay_sdk on MainActivity's engine: version, setup, then the withdraw page in the H5 cashier. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkPluginTest {
    @Test
    public void setupThenOpenH5OpensTheCashierPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        assertEquals("result \"Android " + Build.VERSION.RELEASE + "\"\n", dart.handle("pay_sdk getPlatformVersion"));
        assertEquals("result \"Android setup success\"\n", dart.handle("pay_sdk setup {\"isBoe\":true,\"appId\":\"1128\"}"));
        assertEquals("result true\n", dart.handle("pay_sdk openH5 {\"drawUrl\":\"https://pay.example/withdraw\"}"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        CJPayH5Activity page = Robolectric.buildActivity(CJPayH5Activity.class, intent).setup().get();
        assertEquals("https://pay.example/withdraw", page.getUrl());
        assertEquals("提现", page.getTitle());
    }
}
