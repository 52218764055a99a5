package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogInfo;
import com.android.ttcjpaysdk.base.ui.keep.VoucherInfo;

import java.util.ArrayList;

/**
 * One way to pay shown in the counter's list: its type ("balance", "quickpay", "addcard", "wx",
 * "alipay", ...), texts, the card behind it and whether it is chosen. card_no is the card's number,
 * or the type itself for a way to pay that is no card.
 */
public class PaymentMethodInfo implements BaseModel {
    public String paymentType = "";
    public String title = "";
    public String sub_title = "";
    public String sub_title_color = "";
    public String sub_title_icon = "";
    public String icon_url = "";
    public String mark = "";
    public ArrayList<String> mark_array = new ArrayList<>();
    /** "1" when it can be chosen. */
    public String status = "1";
    public boolean isChecked;
    /** Set while the step the row started (binding a card) is loading. */
    public boolean isShowLoading;
    public String card_no = "";
    public String bank_card_id = "";
    public String card_no_mask = "";
    public String front_bank_code = "";
    public String front_bank_code_name = "";
    public int card_level;
    public CardInfo card = new CardInfo();
    public String need_pwd = "";
    public String need_send_sms = "";
    public String mobile_mask = "";
    public String identity_verify_way = "";
    public ArrayList<UserAgreement> user_agreement = new ArrayList<>();
    /** The wallet's own title, mark, texts and icon over this row (its merged header). */
    public String tt_title = "";
    public String tt_mark = "";
    public String tt_sub_title = "";
    public String tt_sub_title_icon = "";
    public String tt_icon_url = "";
    public boolean is_hide_cards;
    public boolean is_hide_merge_guide_section;
    public VoucherInfo voucher_info = new VoucherInfo();
    public ArrayList<String> voucher_no_list = new ArrayList<>();
    public SubPayTypeSumInfo.PayTypeData pay_type_data = new SubPayTypeSumInfo.PayTypeData();
    public ArrayList<PaymentMethodInfo> subMethodInfo = new ArrayList<>();
    /** What the retain dialog says when the user leaves with this way chosen. */
    public KeepDialogInfo retainInfo;

    public boolean isCardAvailable() {
        return "1".equals(status);
    }

    /** A bound card that must be activated before it pays. */
    public boolean isCardInactive() {
        return "2".equals(status);
    }
}
