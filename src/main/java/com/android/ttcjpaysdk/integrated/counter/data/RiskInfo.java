/*
 * Builds the risk-control part of a cashier request as JSON: toJson writes the identity token and
 * nests every entry of the host's risk map under risk_str.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The risk-control part of a cashier request: the identity token and the host's risk params. */
public class RiskInfo implements BaseModel {
    public String identity_token = "";
    public RiskStr risk_str = new RiskStr();

    public static class RiskStr implements BaseModel {
        public Map<String, String> riskInfoParamsMap;
    }

    /**
     * Example: token "t" and map {a=1} give {"identity_token":"t","risk_str":{"a":"1"}}. risk_str
     * is a nested object, not a string.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("identity_token", identity_token);
            JSONObject riskStr = new JSONObject();
            // A null risk_str or a null map still writes risk_str, as an empty object.
            if (risk_str != null && risk_str.riskInfoParamsMap != null) {
                for (Map.Entry<String, String> e : risk_str.riskInfoParamsMap.entrySet()) {
                    // A null value drops that key, because org.json's put removes a mapping whose
                    // value is null.
                    riskStr.put(e.getKey(), e.getValue());
                }
            }
            json.put("risk_str", riskStr);
        } catch (JSONException e) {
            // keys are never null here
        }
        return json;
    }
}
