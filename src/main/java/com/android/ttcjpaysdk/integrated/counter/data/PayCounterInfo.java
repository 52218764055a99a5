/*
 * Cashier payment data carried in PayParams.channel_data. It holds string fields such as app_id,
 * prepay_id, nonce_str, timestamp, sign and sign_type, plus cashier and result-page display
 * settings and merchant, pay-type, process, trade, user and pay info. On a constructed instance,
 * every field except used_paytype_info starts as an empty string, zero, false or a new object.
 * used_paytype_info starts null, and userPayTypeInfoV2 uses that as a presence test.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogTexts;
import com.android.ttcjpaysdk.base.ui.keep.NopwdGuideInfo;
import com.android.ttcjpaysdk.base.ui.keep.PayInfo;
import com.android.ttcjpaysdk.base.ui.keep.TopRightBtnInfo;

public class PayCounterInfo implements BaseModel {
    public int pwd_check_way = 0;
    public boolean need_resign_card;
    public UsedPaytypeInfo used_paytype_info;
    public String merchant_id = "";
    public String app_id = "";
    public String partner_id = "";
    public String prepay_id = "";
    public String nonce_str = "";
    public String timestamp = "";
    public String order_info = "";
    public String sign = "";
    public String sign_type = "";
    public String mweb_url = "";
    public CashdeskShowConf cashdesk_show_conf = new CashdeskShowConf();
    public ResultPageShowConf result_page_show_conf = new ResultPageShowConf();

    public MerchantInfo merchant_info = new MerchantInfo();
    public KeepDialogTexts secondary_confirm_info = new KeepDialogTexts();
    public PayTypeInfo paytype_info = new PayTypeInfo();
    public ProcessInfo process_info = new ProcessInfo();
    public TradeInfo trade_info = new TradeInfo();

    public UserInfo2 user_info = new UserInfo2();
    public PayInfo pay_info = new PayInfo();
    public NopwdGuideInfo nopwd_guide_info = new NopwdGuideInfo();//免密确立结构体
    public int show_no_pwd_button = 0; //是否展示无密支付按钮
    public int show_no_pwd_confirm_page = 0; //是否展示二级确认页面
    public TopRightBtnInfo top_right_btn_info = new TopRightBtnInfo();

    /**
     * Returns true when used_paytype_info has been set. Because that field has no initializer, a
     * freshly constructed instance returns false.
     */
    public boolean userPayTypeInfoV2(){
        return used_paytype_info != null;
    }

    /**
     * Card id, masked card number, masked phone and bank name of a used pay type, all defaulting
     * to empty strings.
     */
    public static class UsedPaytypeInfo  implements BaseModel{
        public String bank_card_id = "";
        public String card_no_mask = "";
        public String mobile_mask = "";
        public String bank_name = "";

    }

    /**
     * Result-page settings. Counts and times default to zero and texts default to empty.
     */
    public static class ResultPageShowConf implements BaseModel {
        public int remain_time = 0;
        public int third_remain_time = 0;
        public String success_desc = "";
        public String success_url = "";
        public String success_btn_desc = "";
        public int query_result_times = 0;
        public int show_style = 0;
    }

    /**
     * Cashier display settings. The user agreement and biometric guide objects are created
     * eagerly, so they are not null on a new instance.
     */
    public static class CashdeskShowConf implements BaseModel {
        public String confirm_btn_desc = "";
        public UserAgreement user_agreement = new UserAgreement();

        public boolean whether_show_left_time = false;//支付剩余时间
        /**
         * Defaults to 0, and its companion flag whether_show_left_time defaults to false.
         */
        public long left_time = 0; //支付剩余时间
        public int show_style = 0;

        public BioGuideInfo bio_open_guide = new BioGuideInfo();
    }

    /**
     * Does nothing itself; all defaults come from the field initializers above.
     */
    public PayCounterInfo() {

    }
}
