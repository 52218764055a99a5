/*
 * Holds one payment request's fields; the object-typed parts stay null until the caller sets them,
 * while the strings start empty.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.util.ArrayList;

/** The payment request for a trade with the chosen way to pay. */
public class PayRequest implements BaseModel {
    public String trade_no = "";
    public String out_trade_no = "";
    /**
     * Both amounts default to 0 when unset.
     */
    public int trade_amount;
    public int pay_amount;
    public String merchant_id = "";
    public String pay_type = "";
    public ProcessInfo process_info;
    public ArrayList<String> voucher_no_list;
    public BankCardInfo card_item;
    public String combine_type;
    public InstallmentDecision credit_item;
    public RiskInfo risk_info;
}
