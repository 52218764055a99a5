package com.android.ttcjpaysdk.base.ui.keep;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;

/** A part of the counter's server response; the fields its readers use come in with them. */
public class PayInfo implements BaseModel, Serializable {
    public String credit_pay_installment = "";
    public String decision_id = "";
}
