/*
 * Order and payment record of one trade, holding times as longs, amounts, identifiers and status
 * texts. It also carries a TradeStatInfo that holds a scene number. toJsonString writes a fixed
 * set of fifteen fields to JSON. Fields such as return_url, currency, trade_amount, pay_amount,
 * trade_status and stat_info are never written.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class TradeInfo implements BaseModel, Serializable {
    public long create_time = 0;
    public long expire_time = 0;
    public String out_trade_no = "";
    public long pay_amount;

    public String return_url = "";
    public String currency;
    public long trade_amount = 0;
    public String amount_can_change = "";
    public String trade_desc = "";

    public long amount = 0; //总金额
    public long pay_time = 0; //支付时间
    public String trade_name = "";
    public String trade_no = "";
    public long trade_time = 0; //下单时间

    public String trade_type = "";
    public int real_amount = 0;

    public String trade_status_desc_msg = "";
    public String trade_status = "";

    public String merchant_id = "";
    public String ext_uid = "";

    public String pay_trade_no = ""; //支付订单号
    public String status = "";
    public String uid = "";
    public String pay_type = "";
    public String ptcode ="";

    public TradeStatInfo stat_info = new TradeStatInfo();

    public static class TradeStatInfo  implements BaseModel {
        public int scene;
    }
    /**
     * Writes each field under its own name. A String field set to null is left out by org.json,
     * while numeric fields always appear, so a default instance yields zeros and empty strings.
     */
    public String toJsonString(){
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("create_time", create_time);
            reqJson.put("expire_time", expire_time);
            reqJson.put("pay_time", pay_time);
            reqJson.put("merchant_id", merchant_id);
            reqJson.put("out_trade_no", out_trade_no);
            reqJson.put("amount", amount);
            reqJson.put("trade_desc", trade_desc);
            reqJson.put("trade_name", trade_name);
            reqJson.put("trade_no", trade_no);
            reqJson.put("status", status);
            reqJson.put("trade_time", trade_time);
            reqJson.put("pay_type", pay_type);
            reqJson.put("ptcode", ptcode);
            reqJson.put("real_amount", real_amount);
            reqJson.put("uid", uid);
        } catch (JSONException e){
            e.printStackTrace();
            return "";
        }
        return reqJson.toString();
    }

}
