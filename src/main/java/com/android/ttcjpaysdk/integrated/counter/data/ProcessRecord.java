/*
 * Process id and info string with a creation time that defaults to 0.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class ProcessRecord  implements BaseModel {
    public String process_id = "";
    public long create_time;
    public String process_info = "";

}
