/*
 * Parses a JSON request description into public fields. The raw host array, data_fields object and
 * data_json_str array are kept as they are. Each is also flattened into a string list or a list of
 * name/value pairs, and the data string is parsed into a JSONObject when it holds one.
 */
package com.android.ttcjpaysdk.base.h5.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5RequestInfo {
    public String method;
    public JSONArray hosts;
    public String path;
    public String api;

    public String dataType;
    public String data;//string类型 用于json解析
    public JSONArray dataJsonStr;
    public JSONObject dataFields;//json object

    public JSONObject dataJson;
    /**
     * The three lists below start empty and are filled only by parse, from data_fields,
     * data_json_str and host respectively.
     */
    public ArrayList<DataField> dataFieldList = new ArrayList<>();
    public ArrayList<String> dataJsonStrList = new ArrayList<>();
    public ArrayList<String> hostList = new ArrayList<>();

    /**
     * A null input yields an object with empty lists and null fields. With a non-null input,
     * missing string keys become "" because optString is used.
     */
    public static H5RequestInfo parse(JSONObject jsonObject) {
        H5RequestInfo requestInfo = new H5RequestInfo();
        if (jsonObject != null) {
            requestInfo.hosts = jsonObject.optJSONArray("host");
            requestInfo.path = jsonObject.optString("path");
            requestInfo.api = jsonObject.optString("api");
            requestInfo.method = jsonObject.optString("method");

            requestInfo.dataType = jsonObject.optString("data_type");
            requestInfo.data = jsonObject.optString("data");

            requestInfo.dataJsonStr = jsonObject.optJSONArray("data_json_str");
            requestInfo.dataFields = jsonObject.optJSONObject("data_fields");

            if (requestInfo.dataFields != null) {
                Iterator<String> keyIterator = requestInfo.dataFields.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // optString turns non-string values into their text form, so a number 5 is
                    // stored as "5".
                    String value = requestInfo.dataFields.optString(key);
                    requestInfo.dataFieldList.add(new DataField(key, value));
                }
            }

            for (int i = 0; requestInfo.dataJsonStr != null && i < requestInfo.dataJsonStr.length(); i++) {
                requestInfo.dataJsonStrList.add(requestInfo.dataJsonStr.optString(i));
            }

            for (int i = 0; requestInfo.hosts != null && i < requestInfo.hosts.length(); i++) {
                requestInfo.hostList.add(requestInfo.hosts.optString(i));
            }

            // For example, data "{\"a\":1}" gives dataJson with key a. A missing or non-object
            // data string fails to parse; the exception is caught and dataJson stays null.
            try {
                requestInfo.dataJson = new JSONObject(requestInfo.data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return requestInfo;
    }

    /**
     * One name/value pair taken from the data_fields object.
     */
    public static class DataField {
        public String name;
        public String value;

        public DataField(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
