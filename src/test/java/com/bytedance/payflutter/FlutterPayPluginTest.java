package com.bytedance.payflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayOneStepPaymentDialog;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayOneStepPaymentDialogSimplify;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayTipsDialog;
import com.android.ttcjpaysdk.base.util2.DensityUtils;
import com.android.ttcjpaysdk.integrated.counter.R;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.solrolor.start.AppStart;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistry;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * bd_pay as Dart calls it, after the start's CJPayInitTask has set its config: openPayDesk opens
 * the pay desk (the start creates it from the plugin's intent), the user answers it with the
 * start's `tap` and `back` lines while Dart waits, and Dart gets the outcome when it closes. The
 * cashier server answers unpaid unless a test marks the trade paid.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPayPluginTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AppStart start;

    @Before
    public void launch() throws Exception {
        // Robolectric starts each test's clock anew; the cashier's double-click guard keeps its last
        // click time across tests, which would lie ahead of the new clock.
        Field lastClick = DensityUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        start = AppStart.launch(new PrintStream(printed));
        assertEquals("result null\n", start.handle("bd_pay init"));
    }

    /** Dart opens the desk on this order; returns what the start printed: the desk and its dialogs, then pending. */
    private String openDesk(String order) {
        String shown = start.handle("bd_pay openPayDesk {\"title\":\"Pay\",\"orderParams\":{\"trade_name\":\"VIP\",\"total_amount\":600" + order + "}}");
        assertTrue(shown, shown.contains("opened " + CJPayCounterActivity.class.getName() + "\n") && shown.endsWith("pending bd_pay openPayDesk\n"));
        return shown;
    }

    private CJPayCounterActivity desk() {
        return (CJPayCounterActivity) start.screens().get(start.screens().size() - 1);
    }

    /** A user's line, past the cashier's double-click guard; what it printed. */
    private String user(String line) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return start.handle(line);
    }

    /** The answer Dart got (result {"code":...}) since the desk opened. */
    private String answer() {
        String all = printed.toString();
        return all.substring(all.lastIndexOf("result {\"code\":"));
    }

    @Test
    public void openPayDeskNeedsAnActivityAndAnswersCancelWhenTheUserLeaves() {
        FlutterEngine engine = ((FlutterActivity) start.mainActivity()).getFlutterEngine();
        engine.getActivityControlSurface().detachFromActivity();
        assertEquals("error 1 activity is null null\n", start.handle("bd_pay openPayDesk {}"));
        Activity host = start.mainActivity();
        ((FlutterEngineConnectionRegistry) engine.getActivityControlSurface()).attachToActivity(host, ((FlutterActivity) host).getLifecycle());

        // Leaving asks first with the retain dialog; its leave button closes the desk.
        assertTrue(openDesk("").contains("opened " + CJPayCounterActivity.class.getName() + "\ncontrol cj_pay_back_view\ntext Pay\n"));
        String retain = user("back");
        assertTrue(retain, retain.contains("dialog " + CJPayCommonDialog.class.getName() + "\ntext 还差一步就支付完成了，确定放弃吗？\ntext 放弃\n"));
        assertTrue(user("tap 放弃").startsWith("result {\"code\":104,\"data\":null}\n"));
    }

    /**
     * Pays, confirming in the one-step dialog (turning one-step payment on) or, once it is on, in
     * the simplified one; returns the result page's status. A paid desk goes back by itself, an
     * unpaid one on the back key.
     */
    private String pay(boolean oneStepOn) {
        CJPayCounterActivity desk = desk();
        String confirm = user("tap 确认支付");
        assertTrue(confirm, confirm.contains("dialog " + (oneStepOn ? CJPayOneStepPaymentDialogSimplify.class : CJPayOneStepPaymentDialog.class).getName()));
        if (!oneStepOn) {
            user("tap cj_pay_one_step_check_box_layout");
        }
        // The server answers while the loading shows; then the result page.
        user("tap 确认支付 ¥6.00");
        TextView status = desk.findViewById(R.id.cj_pay_status_view);
        if (!desk.isFinishing()) {
            user("back");
        }
        assertTrue(desk.isFinishing());
        return status.getText().toString();
    }

    @Test
    public void unpaidUnlessMarkedPaid() {
        // The merchant's notice shows as the desk opens.
        String shown = openDesk(",\"popup_info\":\"{\\\"title\\\":\\\"公告\\\",\\\"content\\\":\\\"会员自动续费\\\"}\"");
        assertTrue(shown, shown.contains("text 6.00\n") && shown.contains("dialog " + CJPayTipsDialog.class.getName() + "\ntext 公告\ntext 会员自动续费\ntext 知道了\n"));
        user("tap 知道了");
        assertEquals("支付失败", pay(false));
        assertTrue(answer().startsWith("result {\"code\":102,"));

        openDesk("");
        CJPayNetworkClient.markPaid(desk().getTradeNo());
        assertEquals("支付成功", pay(true));
        assertTrue(answer().startsWith("result {\"code\":0,"));
    }

    @Test
    public void tradeTimesOutAfterItsValidTime() {
        assertTrue(openDesk(",\"valid_time\":90").contains("text 支付剩余时间 01:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        String timeout = start.handle("tap 确认支付");
        assertTrue(timeout, timeout.contains("dialog " + CJPayCommonDialog.class.getName() + "\ntext 订单已超时，请重新下单\n"));
        assertTrue(user("tap 知道了").startsWith("result {\"code\":103,"));
    }

    private static boolean checked(View row) {
        return ((CJPayCircleCheckBox) row.findViewById(R.id.cj_pay_payment_method_checkbox)).getCheckBox().isChecked();
    }

    /** The row of the way to pay showing this title. */
    private View row(String title) {
        ArrayList<View> found = new ArrayList<>();
        desk().findViewById(R.id.cj_pay_payment_list_view).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent().getParent();
    }

    /** The trade's ways to pay, listed on the desk, chosen by a tap and paid with; the bound cards' panel. */
    @Test
    public void listsTheTradesWaysAndPaysWithTheOneChosen() {
        // The wallet's balance and quick pay (no card yet: add one), then the third-party channels.
        String shown = openDesk(",\"ptcodes\":\"bytepay,wx,alipay\",\"default_ptcode\":\"wx\"");
        assertTrue(shown, shown.contains("text 零钱\ntext 余额不足\ntext 银行卡\ntext 添加银行卡\ncontrol cj_pay_payment_detail_section\ncontrol cj_pay_payment_method_arrow\n"
                + "control cj_pay_payment_method_checkbox\ntext 微信支付\ncontrol cj_pay_payment_method_checkbox checked\ntext 支付宝\ncontrol cj_pay_payment_method_checkbox\ntext 确认支付\n"));
        assertTrue(checked(row("微信支付")));

        // The empty balance can't be chosen; alipay can.
        user("tap 零钱");
        assertTrue(checked(row("微信支付")));
        assertTrue(user("tap 添加银行卡").contains("text 添加银行卡支付\n"));
        assertTrue(user("tap 支付宝").contains("text 确认支付\n"));
        assertTrue(checked(row("支付宝")));
        assertFalse(checked(row("微信支付")));

        // The quick-pay row's arrow opens the bound cards; back closes just that panel.
        user("tap cj_pay_payment_method_arrow");
        assertTrue(desk().getMethodPanel().isShowing());
        user("back");
        assertFalse(desk().getMethodPanel().isShowing());
        assertFalse(desk().isFinishing());

        assertEquals("支付失败", pay(false));
        assertTrue(answer(), answer().startsWith("result {\"code\":102,") && answer().contains("\"tt_cj_pay_payment_method\":\"alipay\""));
    }
}
