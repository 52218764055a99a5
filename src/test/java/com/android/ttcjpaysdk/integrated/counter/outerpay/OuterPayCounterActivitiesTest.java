package com.android.ttcjpaysdk.integrated.counter.outerpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayOuterCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.CJOuterPayCallback.TTCJOuterPayResult;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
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
        start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        CJPayCallBackCenter.getInstance().setOuterPayCallback(results::add);
        CallBackCenter.Companion.getInstance().setOuterPayCallback(result -> codes.add(result.replaceAll(".*\"code\":\"(\\w*)\".*", "$1")));
    }

    /** Another app opens the screen with its Uri; the start shows it and the pay desk it opens, returned. */
    private CJPayCounterActivity open(Class<?> screen, String uri) {
        String shown = start.handle("open " + screen.getName() + " {\"tt_cj_pay_data_from_dy\":{\"uri\":" + JSONObject.quote(uri) + "}}");
        assertTrue(shown, shown.contains("opened " + screen.getName() + "\n"));
        Activity top = start.screens().get(start.screens().size() - 1);
        return top instanceof CJPayCounterActivity ? (CJPayCounterActivity) top : null;
    }

    @Test
    public void tokenOpensThePayDeskAndMissingTokenIsAParamsError() {
        CJPayCounterActivity counter = open(CJPayOuterCounterActivity.class, "sslocal://cjpay/outer?token=tk1");
        assertTrue(counter.getIntent().getBooleanExtra("param_checkout_counter_enter_from_dy_outer", false));
        assertEquals("tk1", counter.getRequestParams().get("token"));
        start.handle("back");
        start.handle("tap 放弃");

        open(CJPayOuterCounterActivity.class, "sslocal://cjpay/outer?from=app");
        CJPayCommonDialog dialog = (CJPayCommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("token invalid", dialog.getTitleView().getText().toString());
        dialog.getSingleButton().performClick();
        assertEquals(List.of(TTCJOuterPayResult.CJ_PAY_PROCESS_FINISH, TTCJOuterPayResult.CJ_PAY_PARAMS_ERROR), results);
    }

    /** The browser's and the other app's screens answer with PayResultCodes' JSON: paid once marked, an old app version refused. */
    @Test
    public void browserPaysOnceMarkedPaidAndAnOldAppVersionIsRefused() {
        CJPayCounterActivity desk = open(CJBrowserCounterActivity.class, "sslocal://cjpay/browser?token=tk2&nickName=Ann");
        CJPayNetworkClient.markPaid(desk.getTradeNo());
        start.handle("tap 确认支付");
        ShadowDialog.getLatestDialog().findViewById(com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_confirm).performClick();
        start.pass();
        assertTrue(desk.isFinishing());

        open(CJDyPayCounterActivity.class, "sslocal://cjpay/dy?payInfo=" + Uri.encode("{\"version\":\"2\",\"token\":\"tk3\"}"));
        ((CJPayCommonDialog) ShadowDialog.getLatestDialog()).getSingleButton().performClick();

        assertEquals(List.of("0", "5"), codes);
    }
}
