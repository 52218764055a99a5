package com.bytedance.payflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayOneStepPaymentDialogSimplify;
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
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * bd_pay as Dart calls it, after the start's CJPayInitTask has set its config: openPayDesk opens
 * the pay desk, the user acts on it while Dart waits, and Dart gets the outcome when it closes.
 * The cashier server answers unpaid unless a test marks the trade paid.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPayPluginTest {
    private AppStart start;

    @Before
    public void launch() throws Exception {
        // Robolectric starts each test's clock anew; the cashier's double-click guard keeps its last
        // click time across tests, which would lie ahead of the new clock.
        Field lastClick = DensityUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        assertEquals("result null\n", start.handle("bd_pay init"));
    }

    /** Dart opens the desk on this order; user acts on the desk it shows; returns Dart's answer, e.g. result {"code":102,...}. */
    private String payDesk(String order, Consumer<CJPayCounterActivity> user) {
        Throwable[] failed = {null};
        new Handler(Looper.getMainLooper()).post(() -> {
            ActivityController<CJPayCounterActivity> desk = Robolectric.buildActivity(CJPayCounterActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                user.accept(desk.get());
                assertTrue(desk.get().isFinishing());
            } catch (Throwable e) {
                failed[0] = e;
            }
            desk.destroy();
        });
        String answer = start.handle("bd_pay openPayDesk {\"title\":\"Pay\",\"orderParams\":{\"trade_name\":\"VIP\",\"total_amount\":600" + order + "}}");
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
        return answer;
    }

    private static void assertCode(int code, String answer) {
        assertTrue(answer, answer.startsWith("result {\"code\":" + code + ","));
    }

    /** Clicks a view as a user would, past the cashier's double-click guard. */
    private static void click(View view, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.findViewById(id).performClick();
    }

    /**
     * Pays, confirming in the one-step dialog (turning one-step payment on) or, once it is on, in
     * the simplified one; returns the result page's status. A paid desk goes back by itself, an
     * unpaid one by the page's back arrow.
     */
    private static String pay(CJPayCounterActivity desk, boolean oneStepOn) {
        click(desk.getWindow().getDecorView(), R.id.cj_pay_confirm);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(oneStepOn, confirm instanceof CJPayOneStepPaymentDialogSimplify);
        if (!oneStepOn) {
            click(confirm.getWindow().getDecorView(), com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_check_box_layout);
        }
        click(confirm.getWindow().getDecorView(), oneStepOn ? com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_simplify_confirm
                : com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_confirm);
        // The loading shows while the server answers.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView status = desk.findViewById(R.id.cj_pay_status_view);
        if (!desk.isFinishing()) {
            ((View) status.getParent().getParent()).findViewById(R.id.cj_pay_back_view).performClick();
        }
        return status.getText().toString();
    }

    @Test
    public void openPayDeskNeedsAnActivityAndAnswersCancelWhenTheUserLeaves() {
        FlutterEngine engine = ((FlutterActivity) start.mainActivity()).getFlutterEngine();
        engine.getActivityControlSurface().detachFromActivity();
        assertEquals("error 1 activity is null null\n", start.handle("bd_pay openPayDesk {}"));
        Activity host = start.mainActivity();
        ((FlutterEngineConnectionRegistry) engine.getActivityControlSurface()).attachToActivity(host, ((FlutterActivity) host).getLifecycle());

        // Leaving asks first with the retain dialog; its leave button closes the desk.
        assertEquals("result {\"code\":104,\"data\":null}\n", payDesk("", desk -> {
            assertEquals("Pay", desk.getTitle());
            desk.onBackPressed();
            CJPayCommonDialog retain = (CJPayCommonDialog) ShadowDialog.getLatestDialog();
            assertEquals("还差一步就支付完成了，确定放弃吗？", retain.getTitleView().getText().toString());
            retain.getLeftButton().performClick();
        }));
    }

    @Test
    public void unpaidUnlessMarkedPaid() {
        // The merchant's notice shows as the desk opens.
        assertCode(102, payDesk(",\"popup_info\":\"{\\\"title\\\":\\\"公告\\\",\\\"content\\\":\\\"会员自动续费\\\"}\"", desk -> {
            Dialog tips = ShadowDialog.getLatestDialog();
            assertEquals("公告", ((TextView) tips.findViewById(com.android.ttcjpaysdk.base.ui.R.id.cj_pay_tips_dialog_title)).getText().toString());
            tips.findViewById(com.android.ttcjpaysdk.base.ui.R.id.cj_pay_tips_dialog_single_btn_view).performClick();
            assertEquals("6.00", ((TextView) desk.findViewById(R.id.cj_pay_total_value)).getText().toString());
            assertEquals("支付失败", pay(desk, false));
        }));
        assertCode(0, payDesk("", desk -> {
            CJPayNetworkClient.markPaid(desk.getTradeNo());
            assertEquals("支付成功", pay(desk, true));
        }));
    }

    @Test
    public void tradeTimesOutAfterItsValidTime() {
        assertCode(103, payDesk(",\"valid_time\":90", desk -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("支付剩余时间 01:25", ((TextView) desk.findViewById(R.id.cj_pay_middle_title)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
            CJPayCommonDialog timeout = (CJPayCommonDialog) ShadowDialog.getLatestDialog();
            assertEquals("订单已超时，请重新下单", timeout.getTitleView().getText().toString());
            timeout.getRightButton().performClick();
        }));
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.cj_pay_payment_method_title)).getText().toString();
    }

    private static boolean checked(View row) {
        return ((CJPayCircleCheckBox) row.findViewById(R.id.cj_pay_payment_method_checkbox)).getCheckBox().isChecked();
    }

    /** The trade's ways to pay, listed on the desk, chosen by a tap and paid with; the bound cards' panel. */
    @Test
    public void listsTheTradesWaysAndPaysWithTheOneChosen() {
        String answer = payDesk(",\"ptcodes\":\"bytepay,wx,alipay\",\"default_ptcode\":\"wx\"", desk -> {
            RecyclerView list = desk.findViewById(R.id.cj_pay_payment_list_view);
            // The wallet's balance and quick pay (no card yet: add one), then the third-party channels.
            assertEquals(4, list.getAdapter().getItemCount());
            assertEquals("零钱", title(row(list, 0)));
            assertEquals("添加银行卡", title(row(list, 1)));
            assertEquals("微信支付", title(row(list, 2)));
            assertTrue(checked(row(list, 2)));

            // The empty balance can't be chosen; alipay can.
            row(list, 0).performClick();
            assertTrue(checked(row(list, 2)));
            row(list, 1).performClick();
            assertEquals("添加银行卡支付", ((TextView) desk.findViewById(R.id.cj_pay_confirm)).getText().toString());
            row(list, 3).performClick();
            assertEquals("确认支付", ((TextView) desk.findViewById(R.id.cj_pay_confirm)).getText().toString());
            assertTrue(checked(row(list, 3)));
            assertFalse(checked(row(list, 2)));

            // The quick-pay row's arrow opens the bound cards; back closes just that panel.
            row(list, 1).findViewById(R.id.cj_pay_payment_detail_section).performClick();
            assertTrue(desk.getMethodPanel().isShowing());
            RecyclerView cards = desk.findViewById(R.id.cj_pay_payment_method_recycler_view);
            assertEquals("添加银行卡", title(row(cards, 0)));
            ((View) cards.getParent()).findViewById(R.id.cj_pay_back_view).performClick();
            assertFalse(desk.getMethodPanel().isShowing());
            assertFalse(desk.isFinishing());

            assertEquals("支付失败", pay(desk, false));
        });
        assertCode(102, answer);
        assertTrue(answer, answer.contains("\"tt_cj_pay_payment_method\":\"alipay\""));
    }
}
