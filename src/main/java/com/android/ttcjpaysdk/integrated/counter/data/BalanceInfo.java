package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;

/** The wallet balance as a way to pay, as the cashier server offers it. */
public class BalanceInfo implements BaseModel, Serializable {
    public String icon_url = "";
    /** "1" when the balance can pay this trade. */
    public String status = "";
    public String title = "";
    public String sub_title = "";
    public String mark = "";
    public String need_pwd = "";
    public String mobile_mask = "";
    public String tt_title = "";
    public String tt_mark = "";
    public String tt_sub_title = "";
    public String tt_icon_url = "";
    public String identity_verify_way = "";
}
