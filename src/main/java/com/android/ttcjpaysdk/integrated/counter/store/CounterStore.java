package com.android.ttcjpaysdk.integrated.counter.store;

import android.text.TextUtils;

import com.android.ttcjpaysdk.base.CJPayAppContext;
import com.android.ttcjpaysdk.integrated.counter.data.ApiResponse;
import com.android.ttcjpaysdk.integrated.counter.data.CounterData;
import com.android.ttcjpaysdk.integrated.counter.data.CounterInfo;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentChannelInfo;
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The open counter's state its pages read: the server's answer for the trade, the way to pay chosen and the host's settings. */
public final class CounterStore {
    /** The trade as the cashier server opened it; null before it answers. */
    public static CounterData responseBean;
    /** What the host set for the counter; null when it set nothing. */
    public static HostInfo hostInfo;
    /** The merchant the counter pays for, with the host's risk and extra params. */
    public static CJPayAppContext appContext;
    /** The server's answer to the payment request, once made. */
    public static ApiResponse apiResponse;
    /** The way to pay the user chose; null before a choice. */
    public static PaymentMethodInfo selectedPaymentMethod;
    /** Ways to pay (card numbers or types) used in this session, newest first. */
    public static ArrayList<String> recentPayTypes;
    public static ArrayList<String> payTypeHistory;
    /** Card numbers that can't pay this trade (shown masked in the lists); no step built here marks one yet. */
    public static final Set<String> disabledCardNos = new HashSet<>();
    /** Set when this trade is paid in two parts (combine payment): the second way's type. */
    public static String combineType = "";
    public static boolean hasOuterAid;
    public static String outerAid;
    public static boolean isTestEnv;

    private CounterStore() {
    }

    /** The wallet's own channel ("bytepay") of the trade: its ways to pay, user and offers; empty when it has none. */
    public static CounterInfo getCJPayPayTypeItemInfo() {
        if (responseBean != null) {
            for (PaymentChannelInfo item : responseBean.data.paytype_items) {
                if ("bytepay".equals(item.ptcode) && item.paytype_item != null) {
                    return item.paytype_item;
                }
            }
        }
        return new CounterInfo();
    }

    public static PaymentMethodInfo getPaymentMethodInfo() {
        return selectedPaymentMethod;
    }

    /** The chosen way's type ("quickpay", "wx", ...); empty before a choice. */
    public static String getMethod() {
        return selectedPaymentMethod == null ? "" : selectedPaymentMethod.paymentType;
    }

    /** The chosen card's type: "1" debit, "2" credit; empty when no card is chosen. */
    public static String getBankType() {
        return selectedPaymentMethod == null ? "" : selectedPaymentMethod.card.card_type;
    }

    public static String getBankName() {
        return selectedPaymentMethod == null ? "" : selectedPaymentMethod.card.front_bank_code_name;
    }

    public static boolean isCombinePay() {
        return !TextUtils.isEmpty(combineType);
    }

    public static String getCombineType() {
        return combineType;
    }

    public static class HostInfo {
        /** The title the host asked for, empty for the default. */
        public String title = "";
    }
}
