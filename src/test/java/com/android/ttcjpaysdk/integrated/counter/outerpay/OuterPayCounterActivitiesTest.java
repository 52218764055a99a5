package com.android.ttcjpaysdk.integrated.counter.outerpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.framework.click.ThrottledClickListener;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayOuterCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.CJOuterPayCallback.TTCJOuterPayResult;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import pay.sdk.common.base.CallBackCenter;

/**
 * Payments handed over by another app or a browser: its exported screen, started with the Uri
 * extra tt_cj_pay_data_from_dy, fetches the counter by the token and opens the pay desk; the
 * caller gets the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class OuterPayCounterActivitiesTest {
    private final List<TTCJOuterPayResult> results = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();
    private AppStart start;

    @Before
    public void launch() throws Exception {
        // The orders other apps' merchants made, held by the cashier stand-in by token (README, Settings).
        File orders = File.createTempFile("orders", ".json");
        Files.writeString(orders.toPath(), "{\"tk1\":{\"trade_name\":\"Gift card\",\"total_amount\":1990,\"ptcodes\":\"wx,alipay\",\"default_ptcode\":\"wx\"},"
                + "\"tk2\":{\"trade_name\":\"VIP\",\"total_amount\":600}}");
        System.setProperty("cjpay.orders", orders.getPath());
        // Each test is a fresh start: the throttled taps' shared flag, left off when an earlier test ended within a tap's
        // interval (its looper, and the flag's reset with it, dropped), is on as in a new process.
        ThrottledClickListener.setEnabled(true);
        start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        CJPayCallBackCenter.getInstance().setOuterPayCallback(results::add);
        CallBackCenter.Companion.getInstance().setOuterPayCallback(result -> codes.add(result.replaceAll(".*\"code\":\"(\\w*)\".*", "$1")));
    }

    @After
    public void forget() {
        System.clearProperty("cjpay.orders");
    }

    /** Another app opens the screen with its Uri; the start shows it and the pay desk it opens, returned. */
    private CJPayCounterActivity open(Class<?> screen, String uri, String... shows) {
        String shown = start.handle("open " + screen.getName() + " {\"tt_cj_pay_data_from_dy\":{\"uri\":" + JSONObject.quote(uri) + "}}");
        assertTrue(shown, shown.contains("opened " + screen.getName() + "\n") && Arrays.stream(shows).allMatch(shown::contains));
        Activity top = start.screens().get(start.screens().size() - 1);
        return top instanceof CJPayCounterActivity ? (CJPayCounterActivity) top : null;
    }

    /**
     * The desk shows the token's order; left unpaid, the outer screen shows the result's message until it is
     * tapped. A token the server doesn't hold is a params error.
     */
    @Test
    public void tokenOpensItsOrderUnpaidStaysUntilTappedAndMissingTokenIsAParamsError() {
        open(CJPayOuterCounterActivity.class, "sslocal://cjpay/outer?token=tk1", "text 19.90", "text Gift card", "text 微信支付");
        start.handle("tap 确认支付");
        start.handle("tap 确认支付 ¥19.90");
        assertTrue(start.handle("back").contains("screen " + CJPayOuterCounterActivity.class.getName()));
        start.pass();
        assertEquals("支付失败", ((CJPayCommonDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertEquals(List.of(), results);
        start.handle("tap 知道了");

        open(CJPayOuterCounterActivity.class, "sslocal://cjpay/outer?from=app");
        CJPayCommonDialog dialog = (CJPayCommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("token invalid", dialog.getTitleView().getText().toString());
        dialog.getSingleButton().performClick();
        assertEquals(List.of(TTCJOuterPayResult.CJ_PAY_CREATE_FAILED, TTCJOuterPayResult.CJ_PAY_PARAMS_ERROR), results);
    }

    /** The browser's and the other app's screens answer with PayResultCodes' JSON: paid once marked, an old app version refused. */
    @Test
    public void browserPaysOnceMarkedPaidAndAnOldAppVersionIsRefused() throws InterruptedException {
        CJPayCounterActivity desk = open(CJBrowserCounterActivity.class, "sslocal://cjpay/browser?token=tk2&nickName=Ann");
        CJPayNetworkClient.markPaid(desk.getTradeNo());
        start.handle("tap 确认支付");
        ShadowDialog.getLatestDialog().findViewById(com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_confirm).performClick();
        // The server answers while the loading shows; the paid desk then goes back by itself.
        for (int i = 0; i < 100 && !desk.isFinishing(); i++) {
            Thread.sleep(50);
            start.pass();
        }
        assertTrue(desk.isFinishing());

        open(CJDyPayCounterActivity.class, "sslocal://cjpay/dy?payInfo=" + Uri.encode("{\"version\":\"2\",\"token\":\"tk3\"}"));
        ((CJPayCommonDialog) ShadowDialog.getLatestDialog()).getSingleButton().performClick();

        assertEquals(List.of("0", "5"), codes);
    }
}
