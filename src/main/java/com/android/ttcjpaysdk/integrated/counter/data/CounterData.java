package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogInfo;

/** The cashier server's answer about a trade: its code and the trade's desk data. */
public class CounterData implements BaseModel {
    public String code = "";
    public String msg = "";
    public CashDeskData data = new CashDeskData();
    /** What the retain dialog says when the user leaves the trade; null for its default. */
    public KeepDialogInfo retain_info;
    /** The trade's process id, carried on the requests that follow. */
    public String process = "";
    /** Where the host opened the counter from. */
    public String source = "";

    /** How many ways to pay the desk shows before the rest fold under "more" (0: all). */
    public int getPayItemsShowNum() {
        return data.show_num;
    }
}
