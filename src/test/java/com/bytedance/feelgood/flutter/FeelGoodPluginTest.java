package com.bytedance.feelgood.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import com.bytedance.common.utility.i_2;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeelGoodPluginTest {
    private final i_2 original = i_2.getDefault();

    @After
    public void restoreClient() {
        i_2.a(original);
    }

    /** initConfig then showFeelGoodPopup: the event is reported for the user, and Dart hears the dialog open and close. */
    @Test
    public void popupReportsTheEventAndTellsDart() throws Exception {
        final String[] posted = new String[1];
        i_2.a(new i_2() {
            @Override
            public String post(String url, byte[] data, List<Pair<String, String>> headers, ReqContext reqContext) {
                posted[0] = new String(data);
                return "{\"code\":0,\"msg\":\"ok\"}";
            }

            @Override
            public String get(String url, Map<String, String> headers, ReqContext context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String post(String url, List<Pair<String, String>> params) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String post(String url, byte[] data, boolean gzip, String contentType, boolean addCommonParams) {
                throw new UnsupportedOperationException();
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AppStart dart = AppStart.launch(new PrintStream(out, true));

        assertEquals("result true\n", dart.handle("aurora_feel_good initConfig "
                + "{\"userId\":\"u1\",\"deviceId\":\"d1\",\"appKey\":\"k1\",\"version\":\"1.0\",\"tags\":{\"city\":\"x\"}}"));
        assertEquals("call aurora_feel_good feelgoodDialogOpen true\nresult true\ndialog android.app.Dialog\n",
                dart.handle("aurora_feel_good showFeelGoodPopup {\"eventId\":\"after_order\"}"));
        JSONObject report = new JSONObject(posted[0]);
        assertEquals("k1", report.getString("token"));
        assertEquals("x", report.getJSONObject("user").getString("city"));
        assertEquals("after_order", report.getJSONArray("events").getJSONObject(0).getString("type"));

        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(out.toString(), out.toString().contains("call aurora_feel_good feelgoodDialogClose {\"result\":false,\"taskId\":\"after_order\"}"));
    }
}
