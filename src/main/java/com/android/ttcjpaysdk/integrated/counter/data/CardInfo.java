package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;
import com.android.ttcjpaysdk.base.ui.keep.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;

/** A bank card the user bound, as the cashier server lists it under quick pay. */
public class CardInfo implements BaseModel, Serializable {
    public String bank_card_id = "";
    public String card_no = "";
    public String card_no_mask = "";
    public String front_bank_code = "";
    public String front_bank_code_name = "";
    public String card_type_name = "";
    /** "1" debit, "2" credit. */
    public String card_type = "";
    public String icon_url = "";
    /** "1" when it can pay this trade. */
    public String status = "1";
    public String msg = "";
    public String mark = "";
    public int card_level;
    public String need_pwd = "";
    public String need_send_sms = "";
    public String mobile_mask = "";
    public String identity_verify_way = "";
    public ArrayList<UserAgreement> user_agreement = new ArrayList<>();
    public VoucherInfo voucher_info = new VoucherInfo();
}
