/*
 * Writes a survey file keyed by app key and then event id, starts LocalServers on it, and points
 * the feelgood.report_url system property at the server's report path. It then drives the
 * aurora_feel_good channel as Dart would: initConfig, a popup for an event with no survey, a popup
 * for one with a survey, and a tap that closes that dialog. The servers field and the system
 * property are shared with stop(), which undoes both after the test.
 */
package com.bytedance.feelgood.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class FeelGoodPluginTest {
    /**
     * Assigned inside the test and stopped by stop() once the test ends.
     */
    private LocalServers servers;

    @After
    public void stop() {
        servers.stop();
        // System properties are process-wide, so clearing this one keeps later tests from
        // reporting to a server that no longer runs.
        System.clearProperty("feelgood.report_url");
    }

    /**
     * initConfig then showFeelGoodPopup: the event is reported to the survey stand-in, and Dart hears the
     * dialog open and close; an event with no survey opens none.
     */
    @Test
    public void popupReportsTheEventAndTellsDart() throws Exception {
        File surveys = File.createTempFile("surveys", ".json");
        // Surveys are nested under the app key k1 and then the event id; only after_order has one,
        // and its title is the text the dialog must show.
        Files.write(surveys.toPath(), "{\"k1\":{\"after_order\":{\"title\":\"How was it?\"}}}".getBytes(StandardCharsets.UTF_8));
        servers = LocalServers.start("--surveys", surveys.getPath());
        // Set before AppStart launches, so the app sees this server's report path from its first
        // call.
        System.setProperty("feelgood.report_url", servers.baseUrl() + "/athena/survey/platform/action/report/");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes every printed line land in out at once, and the final check reads out
        // directly.
        AppStart dart = AppStart.launch(new PrintStream(out, true));
        // Consent's ttnet_init installs the network client the report goes through.
        dart.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");

        assertEquals("result true\n", dart.handle("aurora_feel_good initConfig "
                + "{\"userId\":\"u1\",\"deviceId\":\"d1\",\"appKey\":\"k1\",\"version\":\"1.0\",\"tags\":{\"city\":\"x\"}}"));
        // after_login has no survey under k1, so Dart only hears that no dialog opened (false) and
        // no dialog lines follow.
        assertEquals("call aurora_feel_good feelgoodDialogOpen false\nresult true\n",
                dart.handle("aurora_feel_good showFeelGoodPopup {\"eventId\":\"after_login\"}"));
        String shown = dart.handle("aurora_feel_good showFeelGoodPopup {\"eventId\":\"after_order\"}");
        // startsWith is used because further lines may follow the dialog's text.
        assertTrue(shown, shown.startsWith("call aurora_feel_good feelgoodDialogOpen true\nresult true\ndialog android.app.Dialog\ntext How was it?\n"));

        // The close button is tapped without answering the survey.
        dart.handle("tap 关闭");
        // The close call reaches Dart through the printed stream, not through the tap's return
        // value, so the whole output is searched. The call carries result false and the event id
        // as taskId.
        assertTrue(out.toString(), out.toString().contains("call aurora_feel_good feelgoodDialogClose {\"result\":false,\"taskId\":\"after_order\"}"));
    }
}
