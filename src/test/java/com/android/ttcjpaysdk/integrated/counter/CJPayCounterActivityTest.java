package com.android.ttcjpaysdk.integrated.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayOneStepPaymentDialogSimplify;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The pay desk's notice, one-step confirm and outcomes on its result page: the server's unpaid answer, a paid trade only when the test marks it, a cancel through the retain dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CJPayCounterActivityTest {
    private final List<Integer> codes = new ArrayList<>();

    private ActivityController<CJPayCounterActivity> openDesk(String key, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> order = new HashMap<>();
        order.put("trade_name", "VIP");
        order.put("total_amount", 600);
        order.put(key, value);
        TTCJPayUtils.getInstance().setContext(app).setAid("1128").init();
        TTCJPayUtils.getInstance().setRequestParams(order).setObserver((TTCJPayObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {TTCJPayObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPayCallback")) {
                        codes.add(((TTCJPayResult) args[0]).getCode());
                    }
                    return null;
                })).execute();
        ActivityController<CJPayCounterActivity> desk = Robolectric.buildActivity(
                CJPayCounterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return desk;
    }

    /** Clicks a dialog's view as a user would, past the cashier's double-click guard. */
    private static void click(Dialog dialog, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(id).performClick();
    }

    /**
     * Pays, confirming in the one-step dialog (turning one-step payment on) or, once it is on, in
     * the simplified one, and returns the result page's status; a paid desk goes back by itself,
     * an unpaid one by the page's back arrow.
     */
    private String payAndClose(ActivityController<CJPayCounterActivity> desk, boolean oneStepOn) {
        desk.get().findViewById(R.id.cj_pay_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(oneStepOn, confirm instanceof CJPayOneStepPaymentDialogSimplify);
        if (!oneStepOn) {
            click(confirm, com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_check_box_layout);
            click(confirm, com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_confirm);
        } else {
            click(confirm, com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_simplify_confirm);
        }
        // The loading shows while the server answers.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView status = desk.get().findViewById(R.id.cj_pay_status_view);
        if (!desk.get().isFinishing()) {
            ((View) status.getParent().getParent()).findViewById(R.id.cj_pay_back_view).performClick();
        }
        assertTrue(desk.get().isFinishing());
        desk.destroy();
        return status.getText().toString();
    }

    @Test
    public void unpaidUnlessMarkedPaidAndCancelWhenClosed() {
        // The merchant's notice shows as the desk opens.
        ActivityController<CJPayCounterActivity> desk = openDesk("popup_info", "{\"title\":\"公告\",\"content\":\"会员自动续费\"}");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("公告", ((TextView) tips.findViewById(com.android.ttcjpaysdk.base.ui.R.id.cj_pay_tips_dialog_title)).getText().toString());
        tips.findViewById(com.android.ttcjpaysdk.base.ui.R.id.cj_pay_tips_dialog_single_btn_view).performClick();
        assertEquals("6.00", ((TextView) desk.get().findViewById(R.id.cj_pay_total_value)).getText().toString());
        assertEquals("支付失败", payAndClose(desk, false));

        desk = openDesk("popup_info", null);
        CJPayNetworkClient.markPaid(desk.get().getTradeNo());
        assertEquals("支付成功", payAndClose(desk, true));

        // Leaving asks first with the retain dialog; its leave button closes the desk.
        desk = openDesk("popup_info", null);
        desk.get().onBackPressed();
        CJPayCommonDialog retain = (CJPayCommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("还差一步就支付完成了，确定放弃吗？", retain.getTitleView().getText().toString());
        retain.getLeftButton().performClick();
        assertTrue(desk.get().isFinishing());
        desk.destroy();

        assertEquals(List.of(TTCJPayResult.FAILED, TTCJPayResult.SUCCEED, TTCJPayResult.CANCELED), codes);
    }

    @Test
    public void tradeTimesOutAfterItsValidTime() {
        ActivityController<CJPayCounterActivity> desk = openDesk("valid_time", 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("支付剩余时间 01:25", ((TextView) desk.get().findViewById(R.id.cj_pay_middle_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        CJPayCommonDialog timeout = (CJPayCommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("订单已超时，请重新下单", timeout.getTitleView().getText().toString());
        timeout.getRightButton().performClick();
        assertTrue(desk.get().isFinishing());
        desk.destroy();
        assertEquals(List.of(TTCJPayResult.TIMEOUT), codes);
    }
}
