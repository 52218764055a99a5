/*
 * Builds the JSON body of a trade query whose method defaults to tp.cashier.trade_query.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeQueryRequest {
    public String method = "tp.cashier.trade_query";
    public String tradeNo;
    public RiskInfo riskInfo;
    public JSONObject bytePayParam;

    /**
     * Writes method first; it is left out only if it was set to null. trade_no, risk_info and
     * byte_pay_param are added only when non-null, and a JSONException makes the method return
     * null. For example, setting only tradeNo to "T1" gives
     * {"method":"tp.cashier.trade_query","trade_no":"T1"}.
     */
    public String toJsonString(){
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("method", method);
            if(tradeNo != null){
                reqJson.put("trade_no", tradeNo);
            }
            if(riskInfo != null){
                reqJson.put("risk_info", riskInfo.toJson());
            }
            if(bytePayParam != null){
                reqJson.put("byte_pay_param", bytePayParam);
            }
        } catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        return reqJson.toString();
    }
}
