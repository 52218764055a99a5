/*
 * Ties a ptcode to a trade number and a ptcode info string, and serializes itself to JSON text.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import org.json.JSONObject;

import com.android.ttcjpaysdk.base.json.BaseModel;
import com.android.ttcjpaysdk.base.util.JsonUtils2;

public class PtcodeTradeInfo implements BaseModel {
    public String ptcode;
    public String trade_no;
    public String ptcode_info;

    /**
     * Delegates conversion to JsonUtils2.toJsonObject. When that yields null, this method returns
     * null rather than an empty string.
     */
    public String toJsonString(){
        String result = null;
        JSONObject reqJson = JsonUtils2.toJsonObject(this);
        if(reqJson != null){
            result = reqJson.toString();
        }

        return result;
    }

}
