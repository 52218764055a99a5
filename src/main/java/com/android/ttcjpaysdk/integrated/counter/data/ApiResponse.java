/*
 * Top-level gateway response with a result code, an ApiError and a ChannelPayInfo payload, all of
 * which default to non-null values.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import android.text.TextUtils;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class ApiResponse implements BaseModel {
    public String code = "";
    public ApiError error = new ApiError();
    public String typecnt = "";
    public String process = "";
    public ChannelPayInfo data = new ChannelPayInfo();

    /**
     * Returns true only when code is exactly "CA0000". A null code, an empty code or any other
     * value gives false.
     */
    public boolean isResponseOk(){
        return !TextUtils.isEmpty(code) && "CA0000".equals(code);
    }

}
