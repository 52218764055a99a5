/*
 * Payload of ApiResponse.data: a pay type string and its PayParams, both non-null by default.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class ChannelPayInfo implements BaseModel {
    public PayParams pay_params = new PayParams();
    public String channel_pay_type = "";
}
