package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

/** One way to pay shown in the counter's list: its type ("balance", "quickpay", "addcard", ...), texts and whether it is chosen. */
public class PaymentMethodInfo implements BaseModel {
    public String paymentType = "";
    public String title = "";
    public String sub_title = "";
    /** "1" when it can be chosen. */
    public String status = "1";
    public boolean isChecked;
}
