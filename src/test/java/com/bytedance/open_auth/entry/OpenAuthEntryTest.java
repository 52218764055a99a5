package com.bytedance.open_auth.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The open-platform entry screens hand the platform's answer to the pending Flutter result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenAuthEntryTest {
    private final Object[] reply = {null};
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            reply[0] = value;
        }

        @Override
        public void error(String code, String message, Object details) {
            reply[0] = code;
        }

        @Override
        public void notImplemented() {
            reply[0] = "not implemented";
        }
    };

    private Map<?, ?> open(Class<? extends Activity> screen, Intent answer) {
        Intent intent = answer.setClass(RuntimeEnvironment.getApplication(), screen);
        assertTrue(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
        return (Map<?, ?>) reply[0];
    }

    @Test
    public void entryScreensReplyWithTheAuthCodeOrTheError() {
        BdEntryActivity.Companion.setPendingResult(result);
        Map<?, ?> bd = open(BdEntryActivity.class, new Intent().putExtra("bd_open.error_code", 0).putExtra("bd_open.auth_code", "c1"));
        assertEquals(1, bd.get("isSuccess"));
        assertEquals("c1", bd.get("authCode"));

        DouYinEntryActivity.Companion.setPendingResult(result);
        Map<?, ?> dy = open(DouYinEntryActivity.class, new Intent().putExtra("dy_open.type", 2)
                .putExtra("dy_open.error_code", -2).putExtra("dy_open.error_msg", "cancelled"));
        assertEquals(0, dy.get("isSuccess"));
        assertEquals("cancelled", dy.get("errorMsg"));

        DouYinEntryActivity.Companion.setPendingResult(result);
        assertEquals("error intent", open(DouYinEntryActivity.class, new Intent()).get("errorMsg"));
    }
}
