package com.android.ttcjpaysdk.base.ui.keep;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/** The discounts the cashier server offers on a payment method: its label and the vouchers behind it. */
public class VoucherInfo implements BaseModel, Serializable {
    public String vouchers_label = "";
    public ArrayList<Voucher> vouchers = new ArrayList<>();

    public static class Voucher implements BaseModel, Serializable {
        public String voucher_no = "";
        /** "discount_voucher" or another kind of reduction. */
        public String voucher_type = "";
        public long reduce_amount;
        public String label = "";
    }
}
