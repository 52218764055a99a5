/*
 * Display and account data for one payment channel. It includes a second set of tt_-prefixed
 * title, mark, subtitle and icon texts and the channel's CounterInfo pay-type item. Strings
 * default to empty and status defaults to zero.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.util.ArrayList;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class PaymentChannelInfo implements BaseModel {
    public String ptcode = "";//通道名称
    public int status = 0;
    public String icon_url = "";//微信，支付宝等通道的icon
    public String title = "";//如：微信支付，支付宝支付
    public String sub_title = "";//支付渠道副标题
    public String sub_title_color = "";
    public String mark = "";
    /**
     * Created as an empty list, so a new instance never holds null here.
     */
    public ArrayList<String> mark_array = new ArrayList<>();
    public String tips_msg = "";
    public String need_pwd = "";
    public String tt_title = "";
    public String tt_mark = "";
    public String tt_sub_title = "";
    public String tt_sub_title_icon = "";
    public String tt_icon_url = "";
    public String mobile_mask = "";
    public String account_type = "";
    public String account = "";
    public String account_name = "";
    public CounterInfo paytype_item = new CounterInfo();
    public String paytype_item_info = "";
}
