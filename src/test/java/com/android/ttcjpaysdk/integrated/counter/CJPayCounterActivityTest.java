package com.android.ttcjpaysdk.integrated.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import java.lang.reflect.Proxy;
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

/** The pay desk's outcomes on its result page: the server's unpaid answer, a paid trade only when the test marks it, a cancel through the retain dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CJPayCounterActivityTest {
    private final List<Integer> codes = new ArrayList<>();

    private ActivityController<CJPayCounterActivity> openDesk() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> order = new HashMap<>();
        order.put("trade_name", "VIP");
        order.put("total_amount", 600);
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

    /** Pays and returns the result page's status; a paid desk goes back by itself, an unpaid one by the page's back arrow. */
    private String payAndClose(ActivityController<CJPayCounterActivity> desk) {
        desk.get().getPayButton().performClick();
        // The loading shows while the server answers.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String status = ((TextView) desk.get().findViewById(R.id.cj_pay_status_view)).getText().toString();
        if (!desk.get().isFinishing()) {
            desk.get().findViewById(R.id.cj_pay_back_view).performClick();
        }
        assertTrue(desk.get().isFinishing());
        desk.destroy();
        return status;
    }

    @Test
    public void unpaidUnlessMarkedPaidAndCancelWhenClosed() {
        ActivityController<CJPayCounterActivity> desk = openDesk();
        assertEquals("¥6.00", desk.get().getAmountView().getText().toString());
        assertEquals("支付失败", payAndClose(desk));

        desk = openDesk();
        CJPayNetworkClient.markPaid(desk.get().getTradeNo());
        assertEquals("支付成功", payAndClose(desk));

        // Leaving asks first with the retain dialog; its leave button closes the desk.
        desk = openDesk();
        desk.get().onBackPressed();
        CJPayCommonDialog retain = (CJPayCommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("还差一步就支付完成了，确定放弃吗？", retain.getTitleView().getText().toString());
        retain.getLeftButton().performClick();
        assertTrue(desk.get().isFinishing());
        desk.destroy();

        assertEquals(List.of(TTCJPayResult.FAILED, TTCJPayResult.SUCCEED, TTCJPayResult.CANCELED), codes);
    }
}
