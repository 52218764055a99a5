package com.android.ttcjpaysdk.base.ui.keep;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;

/**
 * One voucher line of the retain dialog: an amount (left_msg_type 1) or a text (2) on the left,
 * its description on the right; voucher_type 1 is this order's, 2 the next one's.
 */
public class KeepDialogItem implements BaseModel, Serializable {
    public String top_left_msg = "";
    public int left_msg_type;
    public String left_msg = "";
    public String right_msg = "";
    public int voucher_type;
}
