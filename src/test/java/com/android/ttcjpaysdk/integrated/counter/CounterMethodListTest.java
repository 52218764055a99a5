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
import androidx.recyclerview.widget.RecyclerView;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
import com.android.ttcjpaysdk.integrated.counter.data.CounterData;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentChannelInfo;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo;
import com.android.ttcjpaysdk.integrated.counter.params.PayMethodHelper;
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore;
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

/** The pay desk's ways to pay: listed from the trade's answer, chosen by a tap, paid with; the bound cards' panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CounterMethodListTest {
    private final List<TTCJPayResult> results = new ArrayList<>();

    private ActivityController<CJPayCounterActivity> openDesk() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> order = new HashMap<>();
        order.put("trade_name", "VIP");
        order.put("total_amount", 600);
        order.put("ptcodes", "bytepay,wx,alipay");
        order.put("default_ptcode", "wx");
        TTCJPayUtils.getInstance().setContext(app).setAid("1128").init();
        TTCJPayUtils.getInstance().setRequestParams(order).setObserver((TTCJPayObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {TTCJPayObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPayCallback")) {
                        results.add((TTCJPayResult) args[0]);
                    }
                    return null;
                })).execute();
        ActivityController<CJPayCounterActivity> desk = Robolectric.buildActivity(
                CJPayCounterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return desk;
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
        return ((com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox) row.findViewById(R.id.cj_pay_payment_method_checkbox)).getCheckBox().isChecked();
    }

    private static PaymentChannelInfo channel(String ptcode) {
        PaymentChannelInfo channel = new PaymentChannelInfo();
        channel.ptcode = ptcode;
        channel.status = 1;
        return channel;
    }

    private static String types(List<PaymentMethodInfo> methods) {
        StringBuilder types = new StringBuilder();
        for (PaymentMethodInfo method : methods) {
            types.append(method.paymentType).append(method.isChecked ? "*" : "").append(' ');
        }
        return types.toString().trim();
    }

    /** The list's rules: the server's order keeps only what it names (add-card in quick pay's place), the default or else the first is chosen, none without a default; no screen, no wallet. */
    @Test
    public void methodListOrderAndDefault() {
        CounterData response = new CounterData();
        PaymentChannelInfo bytepay = channel("bytepay");
        bytepay.paytype_item.paytype_info.pay_channels.add("balance");
        bytepay.paytype_item.paytype_info.pay_channels.add("quickpay");
        response.data.paytype_items.add(bytepay);
        CounterStore.responseBean = response;
        ArrayList<PaymentChannelInfo> items = new ArrayList<>(List.of(channel("alipay"), response.data.paytype_items.get(0), channel("wx")));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("alipay balance addcard wx*", types(PayMethodHelper.Companion.getPayMethodList(app, items, new ArrayList<>(), "wx")));
        assertEquals("wx* addcard", types(PayMethodHelper.Companion.getPayMethodList(app, items, new ArrayList<>(List.of("wx", "quickpay")), "none")));
        assertEquals("addcard* alipay", types(PayMethodHelper.Companion.getPayMethodList(app, items, new ArrayList<>(List.of("quickpay", "alipay")), "quickpay")));
        assertEquals("alipay balance addcard wx", types(PayMethodHelper.Companion.getPayMethodList(app, items, new ArrayList<>(), "")));
        assertEquals("alipay wx", types(PayMethodHelper.Companion.getPayMethodList(null, items, new ArrayList<>(), "")));
    }

    @Test
    public void listsTheTradesWaysAndPaysWithTheOneChosen() {
        ActivityController<CJPayCounterActivity> desk = openDesk();
        RecyclerView list = desk.get().findViewById(R.id.cj_pay_payment_list_view);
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
        assertEquals("添加银行卡支付", ((TextView) desk.get().findViewById(R.id.cj_pay_confirm)).getText().toString());
        row(list, 3).performClick();
        assertEquals("确认支付", ((TextView) desk.get().findViewById(R.id.cj_pay_confirm)).getText().toString());
        assertTrue(checked(row(list, 3)));
        assertFalse(checked(row(list, 2)));

        // The quick-pay row's arrow opens the bound cards; back closes just that panel.
        row(list, 1).findViewById(R.id.cj_pay_payment_detail_section).performClick();
        assertTrue(desk.get().getMethodPanel().isShowing());
        RecyclerView cards = desk.get().findViewById(R.id.cj_pay_payment_method_recycler_view);
        assertEquals("添加银行卡", title(row(cards, 0)));
        ((View) cards.getParent()).findViewById(R.id.cj_pay_back_view).performClick();
        assertFalse(desk.get().getMethodPanel().isShowing());
        assertFalse(desk.get().isFinishing());

        // Past the cashier's double-click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        desk.get().findViewById(R.id.cj_pay_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        confirm.findViewById(com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ((TextView) desk.get().findViewById(R.id.cj_pay_status_view)).getText().toString());
        desk.get().finish();
        desk.destroy();
        assertEquals(TTCJPayResult.FAILED, results.get(0).getCode());
        assertEquals("alipay", results.get(0).getCallBackInfo().get("tt_cj_pay_payment_method"));
    }
}
