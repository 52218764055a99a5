package com.bytedance.payflutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.solrolor.start.AppStart;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** bd_pay as the registrant adds it, after the start's CJPayInitTask has set its config. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPayPluginTest {
    @Test
    public void initThenOpenPayDeskAnswersWhenTheCounterCloses() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        Activity host = start.mainActivity();
        FlutterEngine engine = ((FlutterActivity) host).getFlutterEngine();
        engine.getActivityControlSurface().detachFromActivity();

        assertEquals("result null\n", start.handle("bd_pay init"));
        assertEquals("error 1 activity is null null\n", start.handle("bd_pay openPayDesk {}"));

        ((FlutterEngineConnectionRegistry) engine.getActivityControlSurface()).attachToActivity(host, ((FlutterActivity) host).getLifecycle());
        // The user leaves the pay desk without paying.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<CJPayCounterActivity> counter = Robolectric.buildActivity(CJPayCounterActivity.class, intent).setup();
            assertEquals("Pay", counter.get().getTitle());
            counter.get().finish();
            counter.destroy();
        });
        assertEquals("result {\"code\":104,\"data\":null}\n",
                start.handle("bd_pay openPayDesk {\"title\":\"Pay\",\"orderParams\":{\"trade_no\":\"T1\"}}"));
    }
}
