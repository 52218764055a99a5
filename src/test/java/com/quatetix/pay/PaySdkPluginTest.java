/*
 * Exercises the pay plugin's H5 cashier. launch() starts the app and runs setup before each test.
 * openH5 asks the channel to open a URL and returns the newest screen. call() invokes the page's
 * JavaScript interface directly, as the page's script would, then reads the last script the
 * WebView evaluated as the answer. The prefetch tests install a settings JSON with one prefetch
 * rule and reset it to an empty object at the end, because CJPaySettingsManager is a shared
 * singleton.
 */
package com.quatetix.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * pay_sdk on MainActivity's engine: version, setup, then openH5 opens the H5 cashier, whose page
 * calls the ttcjpay.* bridge through window.ttcjpay.call(method, params, callbackId).
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkPluginTest {
    /**
     * Recreated by launch() before every test.
     */
    private AppStart dart;

    @Before
    public void launch() throws Exception {
        dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        // Each test starts from a configured SDK, so a failed setup stops the test here.
        assertEquals("result \"Android setup success\"\n", dart.handle("pay_sdk setup {\"isBoe\":true,\"appId\":\"1128\"}"));
    }

    /** Dart opens the H5 cashier; the start shows it. */
    private CJPayH5Activity openH5(String url) {
        String shown = dart.handle("pay_sdk openH5 {\"drawUrl\":\"" + url + "\"}");
        // The output must both answer true and report the H5 activity as opened, so the cast below
        // gets the intended screen.
        assertTrue(shown, shown.startsWith("result true\n") && shown.contains("opened " + CJPayH5Activity.class.getName() + "\n"));
        // The page just opened is the last entry in the screen list.
        return (CJPayH5Activity) dart.screens().get(dart.screens().size() - 1);
    }

    /** The page's JS calling a bridge method; returns the last answer the page got by the display's next frame. */
    private static String call(CJPayH5Activity page, String method, String params, String id) {
        ((CJPayH5Activity.PageBridge) shadowOf(page.getWebView()).getJavascriptInterface("ttcjpay")).call(method, params, id);
        // Idles the main looper for one frame delay, so a reply posted to the main thread has run
        // before the WebView is read.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        // Can be null while nothing has been evaluated yet; the prefetch tests poll for that case.
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void openH5OpensTheCashierPageWhichCallsTheBridge() {
        assertEquals("result \"Android " + Build.VERSION.RELEASE + "\"\n", dart.handle("pay_sdk getPlatformVersion"));
        CJPayH5Activity page = openH5("https://pay.example/withdraw");
        assertEquals("https://pay.example/withdraw", page.getUrl());
        assertEquals("提现", page.getTitle());

        String answer = call(page, "ttcjpay.setTitle", "{\"title\":\"收银台\"}", "1");
        assertEquals("收银台", page.getTitle());
        // The reply calls window.ttcjpayCallback with the same callback id; code 1 marks a handled
        // method and 0 one the bridge does not know, as the next line checks.
        assertTrue(answer, answer.startsWith("window.ttcjpayCallback && window.ttcjpayCallback(\"1\", {\"code\":1"));
        assertTrue(call(page, "ttcjpay.noSuchMethod", "{}", "2").contains("(\"2\", {\"code\":0"));

        // The page sets the result the host gets as it closes.
        call(page, "ttcjpay.closeCallback", "{\"service\":\"17\",\"code\":\"0\",\"data\":\"{}\"}", "3");
        // closeCallback's code "0" reaches the host as result code 106, with the page's service
        // kept in the callback info.
        assertEquals(106, CJPayCallBackCenter.getInstance().getPayResult().getCode());
        assertEquals("17", CJPayCallBackCenter.getInstance().getPayResult().getCallBackInfo().get("service"));
        call(page, "ttcjpay.close", "{}", "4");
        assertTrue(page.isFinishing());
    }

    /** The page's data, listed in the settings' prefetch config, is fetched with the page and handed to ttcjpay.prefetchData. */
    @Test
    public void prefetchedDataReachesThePage() throws Exception {
        // One prefetch rule: the cashier host with path /cashier triggers a JSON request to the
        // gateway carrying the given method and trade name.
        CJPaySettingsManager.getInstance().setSettingsJson(new JSONObject().put("webview_prefetch_config",
                new JSONObject().put("prefetch_data", new JSONArray().put(new JSONObject()
                        .put("host", new JSONArray().put("pay.example")).put("path", "/cashier")
                        .put("api", "https://pay.example/gateway-u/").put("data_type", "JSON")
                        .put("data", "{\"method\":\"tp.cashdesk.trade_create\",\"biz_content\":{\"trade_name\":\"VIP\"}}")))
                        .toString()));
        // The query string does not stop the path from matching /cashier.
        CJPayH5Activity page = openH5("https://pay.example/cashier?from=app");
        String answer = call(page, "ttcjpay.prefetchData", "{\"path\":\"/cashier\"}", "p");
        // The prefetch completes asynchronously; this polls up to 200 times, 10 ms apart, idling
        // the looper so the reply reaches the WebView, until the answer carries trade_info.
        for (int i = 0; i < 200 && (answer == null || !answer.contains("trade_info")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        }
        assertTrue(answer, answer.contains("\"trade_name\":\"VIP\""));
        // Reset so that later tests see no prefetch rule.
        CJPaySettingsManager.getInstance().setSettingsJson(new JSONObject());
    }

    /** The page opened again, its prefetch failing this time, gets the failure, not the data fetched for the page before. */
    @Test
    public void aFailedPrefetchGivesThePageNoEarlierData() throws Exception {
        String answer = null;
        // First a working method, then an unknown one, each with a freshly opened page; only the
        // second page's answer is kept for the final check.
        for (String method : new String[] {"tp.cashdesk.trade_create", "tp.cashdesk.no_such_method"}) {
            CJPaySettingsManager.getInstance().setSettingsJson(new JSONObject().put("webview_prefetch_config",
                    new JSONObject().put("prefetch_data", new JSONArray().put(new JSONObject()
                            .put("host", new JSONArray().put("pay.example")).put("path", "/cashier")
                            .put("api", "https://pay.example/gateway-u/").put("data_type", "JSON")
                            .put("data", "{\"method\":\"" + method + "\",\"biz_content\":{\"trade_name\":\"VIP\"}}")))
                            .toString()));
            CJPayH5Activity page = openH5("https://pay.example/cashier?from=app");
            answer = call(page, "ttcjpay.prefetchData", "{\"path\":\"/cashier\"}", "p");
            // Waits for any answer at all, since the failing prefetch never carries trade_info.
            for (int i = 0; i < 200 && answer == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                answer = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
            }
        }
        // Error code -9999 and no trade name show that the first page's fetched data did not reach
        // the second page.
        assertTrue(answer, answer.contains("\"error_code\":\"-9999\"") && !answer.contains("VIP"));
        CJPaySettingsManager.getInstance().setSettingsJson(new JSONObject());
    }
}
