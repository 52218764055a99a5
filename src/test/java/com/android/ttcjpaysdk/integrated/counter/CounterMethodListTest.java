/*
 * Checks how PayMethodHelper builds the list of ways to pay from three channels, alipay, bytepay
 * and wx, where bytepay names balance and quickpay as its sub-channels. types() reduces each
 * resulting list to one string, in list order, so that each case is a single comparison. The same
 * bytepay object is placed in CounterStore.responseBean and in the input list before any call. The
 * five calls vary the server's order, the default ptcode and whether a context is given.
 */
package com.android.ttcjpaysdk.integrated.counter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.android.ttcjpaysdk.integrated.counter.data.CounterData;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentChannelInfo;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo;
import com.android.ttcjpaysdk.integrated.counter.params.PayMethodHelper;
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules of the pay desk's list of ways to pay (the desk itself: FlutterPayPluginTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CounterMethodListTest {
    /**
     * Every fixture channel gets status 1; only its ptcode differs.
     */
    private static PaymentChannelInfo channel(String ptcode) {
        PaymentChannelInfo channel = new PaymentChannelInfo();
        channel.ptcode = ptcode;
        channel.status = 1;
        return channel;
    }

    /**
     * Joins the payment types with spaces and puts * after the checked one; trim drops the
     * trailing space, and an empty list gives "".
     */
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
        // Input order is alipay, bytepay, wx, with bytepay taken from the response so it is the
        // object the store holds.
        ArrayList<PaymentChannelInfo> items = new ArrayList<>(List.of(channel("alipay"), response.data.paytype_items.get(0), channel("wx")));
        Application app = RuntimeEnvironment.getApplication();
        // With no server order, bytepay expands in place to balance and addcard, and the default
        // wx is checked.
        assertEquals("alipay balance addcard wx*", types(PayMethodHelper.Companion.getPayMethodList(app, items, new ArrayList<>(), "wx")));
        // Server order wx, quickpay keeps only those two, with quickpay shown as addcard; default
        // "none" matches nothing, so the first, wx, is checked.
        assertEquals("wx* addcard", types(PayMethodHelper.Companion.getPayMethodList(app, items, new ArrayList<>(List.of("wx", "quickpay")), "none")));
        // Default quickpay checks the addcard entry that stands in quickpay's place, which the
        // server order puts first.
        assertEquals("addcard* alipay", types(PayMethodHelper.Companion.getPayMethodList(app, items, new ArrayList<>(List.of("quickpay", "alipay")), "quickpay")));
        // An empty default leaves every entry unchecked.
        assertEquals("alipay balance addcard wx", types(PayMethodHelper.Companion.getPayMethodList(app, items, new ArrayList<>(), "")));
        // A null context drops bytepay's entries, leaving only alipay and wx.
        assertEquals("alipay wx", types(PayMethodHelper.Companion.getPayMethodList(null, items, new ArrayList<>(), "")));
    }
}
