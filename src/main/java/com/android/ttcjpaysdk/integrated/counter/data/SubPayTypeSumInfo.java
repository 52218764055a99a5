package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;
import com.android.ttcjpaysdk.base.ui.keep.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** The wallet's own ways to pay (balance, cards, credit) summed up, with the banners and offers over them. */
public class SubPayTypeSumInfo implements BaseModel, Serializable {
    public ArrayList<SubPayTypeInfo> sub_pay_type_info_list = new ArrayList<>();
    public HomePageBanner home_page_banner = new HomePageBanner();
    public String home_page_guide_text = "";
    /** Each sub pay type's index to a JSON array of offer texts. */
    public HashMap<String, String> bytepay_voucher_msg_map = new HashMap<>();
    public ArrayList<String> voucher_msg_list = new ArrayList<>();
    public VoucherInfo voucher_info = new VoucherInfo();

    public static class SubPayTypeInfo implements BaseModel, Serializable {
        /** "balance", "bank_card", "credit_pay", ... */
        public String sub_pay_type = "";
        public String status = "";
        public int index;
        public PayTypeData pay_type_data = new PayTypeData();
    }

    public static class PayTypeData implements BaseModel, Serializable {
        public ArrayList<CreditPayMethod> credit_pay_methods = new ArrayList<>();
        public VoucherInfo voucher_info = new VoucherInfo();
    }

    /** One instalment plan of credit pay. */
    public static class CreditPayMethod implements BaseModel, Serializable {
        public String installment = "";
        public boolean choose;
        public VoucherInfo voucher_info = new VoucherInfo();
    }

    /** The banner on the desk's first page; btn_action says what its button does. */
    public static class HomePageBanner implements BaseModel, Serializable {
        public String btn_action = "";
        public String banner_text = "";
    }
}
