/*
 * Stand-in for the BDLocation SDK's locate failure: a message, the source that failed, an error
 * code and extra key/values.
 */
package com.bytedance.bdlocation.exception;

import com.bytedance.bdlocation.client.LocationOption;

import java.util.LinkedHashMap;
import java.util.Map;

public class BDLocationException extends Exception {
    private final String locateName;
    private final String code;
    private final Map<String, String> extras = new LinkedHashMap<>();
    private LocationOption option;

    public BDLocationException(String message, String locateName, String code) {
        super(message);
        this.locateName = locateName;
        this.code = code;
    }

    public void addExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setOption(LocationOption option) {
        this.option = option;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BDLocationException{code=" + code + ", source=" + locateName + ", message=" + getMessage()
                + (extras.isEmpty() ? "" : ", extras=" + extras) + "}";
    }
}
