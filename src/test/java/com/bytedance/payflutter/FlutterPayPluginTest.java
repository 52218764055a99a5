package com.bytedance.payflutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.activity.ComponentActivity;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;
import io.flutter.embedding.engine.dart.DartConsole;
import com.solrolor.start.AppStart;
import io.flutter.embedding.android.FlutterActivity;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import com.bytedance.lego.init.filter.InitFilter;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.solrolor.init.InitDataAccessor;
import com.solrolor.init.config.InitConfig;
import com.solrolor.init.tasks.oncreate.CJPayInitTask;
import org.robolectric.annotation.Config;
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
        Application app = RuntimeEnvironment.getApplication();
        InitDataAccessor.setInitData(InitFilter.DEFAULT, new InitConfig(app));
        new CJPayInitTask().run();
        // The app context service the start registers; its getters answer defaults here.
        ServiceManager.registerService(AppCommonContext.class, (AppCommonContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AppCommonContext.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 1128 : null));
        // The start: GeneratedPluginRegistrant adds the plugin to MainActivity's engine, attached to it.
        FlutterActivity host = (FlutterActivity) AppStart.launch(new PrintStream(new ByteArrayOutputStream())).mainActivity();
        FlutterEngine engine = host.getFlutterEngine();
        DartConsole dart = new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));
        engine.getActivityControlSurface().detachFromActivity();

        assertEquals("result null\n", dart.handle("bd_pay init"));
        assertEquals("error 1 activity is null null\n", dart.handle("bd_pay openPayDesk {}"));

        ((FlutterEngineConnectionRegistry) engine.getActivityControlSurface()).attachToActivity(host, host.getLifecycle());
        // The user leaves the pay desk without paying.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            ActivityController<CJPayCounterActivity> counter = Robolectric.buildActivity(CJPayCounterActivity.class, intent).setup();
            assertEquals("Pay", counter.get().getTitle());
            counter.get().finish();
            counter.destroy();
        });
        assertEquals("result {\"code\":104,\"data\":null}\n",
                dart.handle("bd_pay openPayDesk {\"title\":\"Pay\",\"orderParams\":{\"trade_no\":\"T1\"}}"));
    }
}
