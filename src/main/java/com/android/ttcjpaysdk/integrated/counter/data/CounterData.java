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
}
