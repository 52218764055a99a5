/*
 * Builds the JSON text of a gateway call from a parameter map, a service name, a raw URL and risk
 * info. toJsonString always writes a params key. Its value is either a nested object built by
 * toJsonObject or an empty string when the map is null or cannot be converted. The other three
 * keys are added only when their fields are non-null. Any JSONException raised while building
 * makes it return null instead of text.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayRequest {
    public Map<String, String> params;
    public String service;
    public String cdRawUrl;
    public RiskInfo riskInfo;

    public String toJsonString(){
        JSONObject reqJson = new JSONObject();
        try {
            if(params != null) {
                JSONObject paramJson = toJsonObject(params);
                // A null paramJson means an entry could not be stored, for example one with a null
                // key, so the request still carries params but as an empty string.
                if(paramJson != null){
                    reqJson.put("params", paramJson);
                } else {
                    reqJson.put("params", "");
                }
            } else {
                reqJson.put("params", "");
            }
            if(service != null){
                reqJson.put("service", service);
            }

            if(cdRawUrl !=null){
                reqJson.put("cd_raw_url", cdRawUrl);
            }
            if(riskInfo != null){
                reqJson.put("risk_info", riskInfo.toJson());
            }
        } catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        return reqJson.toString();
    }

    /**
     * Copies each map entry as a string property. org.json removes the key when the value is null,
     * and a null key throws, which aborts the whole copy with null.
     */
    private JSONObject toJsonObject(Map<String, String> params){
        if(params == null){
            return null;
        }
        JSONObject paramsJson = new JSONObject();

        try {
            Set<Map.Entry<String,String>> entries = params.entrySet();
            for(Map.Entry<String, String> entry : entries){
                paramsJson.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        return paramsJson;
    }
}
