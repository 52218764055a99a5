/*
 * Payment parameters whose strings start as "". Promotion_process has no initializer and is null
 * until assigned.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class PayParams2 implements BaseModel {
    public String bank_card_id = "";
    public String business_scene = "";
    public String combine_type = "";

    public ProcessRecord promotion_process;

    public String credit_pay_installment = "";
}
