/*
 * Lists the available payment types: quick-pay card data, balance, a default channel name and the
 * channel list. All of these start as empty values, so none reads as null before it is filled.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.util.ArrayList;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class PayTypeInfo implements BaseModel {
    public CounterCardData quick_pay = new CounterCardData(); // 快捷支付
    public BalanceInfo balance = new BalanceInfo(); // 余额支付
    public String default_pay_channel = ""; // 默认支付方式
    public ArrayList<String> pay_channels = new ArrayList<>();
    public SubPayTypeSumInfo sub_pay_type_sum_info = new SubPayTypeSumInfo();
    public String home_page_picture_url = "";
}
