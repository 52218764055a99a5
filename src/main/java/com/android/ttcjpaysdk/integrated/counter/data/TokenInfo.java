/*
 * Serializable token record made of four strings, all null until assigned.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.io.Serializable;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class TokenInfo implements BaseModel, Serializable {
    public String token_code;
    public String pwd_type;
    public String key;
    public String serial_num;
}
