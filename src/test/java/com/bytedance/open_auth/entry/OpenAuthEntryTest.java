/*
 * Opens the BdEntryActivity and DouYinEntryActivity screens through AppStart's "open" line with
 * JSON extras and checks the maps they give the Flutter result. Before each open, the test puts
 * the shared MethodChannel.Result in the screen's companion with setPendingResult. The result
 * stores each success value in call order. The assertions then read the replies by index, so the
 * order of the three opens decides which map each assertion checks.
 */
package com.bytedance.open_auth.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import io.flutter.plugin.common.MethodChannel;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The open-platform entry screens as the platform opens them with its answer: each hands it to the pending
 * Flutter result and closes. No plugin in the tree sends the request that sets that result, so the test
 * sets it as that sender would.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAuthEntryTest {
    /**
     * Index 0 holds the Bd reply, and indexes 1 and 2 hold the two DouYin replies.
     */
    private final List<Map<?, ?>> replies = new ArrayList<>();
    /**
     * error and notImplemented record nothing. A reply sent through either of them leaves the list
     * shorter, and the later get calls fail.
     */
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            replies.add((Map<?, ?>) value);
        }

        @Override
        public void error(String code, String message, Object details) {
        }

        @Override
        public void notImplemented() {
        }
    };

    @Test
    public void entryScreensReplyWithTheAuthCodeOrTheError() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        BdEntryActivity.Companion.setPendingResult(result);
        // Error code 0 with auth code "c1" should come back as isSuccess 1 and authCode "c1".
        String shown = start.handle("open com.bytedance.open_auth.entry.BdEntryActivity {\"bd_open.error_code\":0,\"bd_open.auth_code\":\"c1\"}");
        // The printed output is the assertion message, so a failure shows the whole screen trace.
        assertTrue(shown, shown.contains("opened com.bytedance.open_auth.entry.BdEntryActivity (finished)\n"));
        DouYinEntryActivity.Companion.setPendingResult(result);
        // Error code -2 with message "cancelled" should come back as isSuccess 0 with that
        // errorMsg.
        start.handle("open com.bytedance.open_auth.entry.DouYinEntryActivity {\"dy_open.type\":2,\"dy_open.error_code\":-2,\"dy_open.error_msg\":\"cancelled\"}");
        DouYinEntryActivity.Companion.setPendingResult(result);
        // With no extras, the reply read at index 2 should carry errorMsg "error intent".
        start.handle("open com.bytedance.open_auth.entry.DouYinEntryActivity");
        assertEquals(1, replies.get(0).get("isSuccess"));
        assertEquals("c1", replies.get(0).get("authCode"));
        assertEquals(0, replies.get(1).get("isSuccess"));
        assertEquals("cancelled", replies.get(1).get("errorMsg"));
        assertEquals("error intent", replies.get(2).get("errorMsg"));
    }
}
