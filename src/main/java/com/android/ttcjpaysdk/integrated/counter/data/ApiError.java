/*
 * Error details of a gateway response, held as strings that default to empty rather than null.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class ApiError implements BaseModel {
    public String inner_msg = "";
    public String msg = "";
    public String type = "";
    public String type_cnt = "";
}
