package com.android.ttcjpaysdk.base.ui.keep;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's retain (keep) dialog for an order: its texts, the voucher lists of the new style
 * and the feature style's content. Text between '$' marks is highlighted.
 */
public class KeepDialogInfo implements BaseModel, Serializable {
    public boolean show_retain_window;
    public String title = "";
    public String retain_msg_text = "";
    public String retain_msg_bonus = "";
    public ArrayList<KeepDialogItem> retain_msg_text_list = new ArrayList<>();
    public ArrayList<KeepDialogItem> retain_msg_bonus_list = new ArrayList<>();
    public KeepDialogContent feature_info;
    public String retain_button_text = "";
    public String choice_pwd_check_way_title = "";
    public boolean show_choice_pwd_check_way;

    /** The new style lists vouchers (or shows a feature) instead of one text. */
    public boolean isNewStyle() {
        return !retain_msg_text_list.isEmpty() || !retain_msg_bonus_list.isEmpty() || isFeatureStyle();
    }

    public boolean isFeatureStyle() {
        return feature_info != null;
    }
}
