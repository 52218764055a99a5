package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;
import com.android.ttcjpaysdk.base.ui.keep.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;

/** Quick pay (bound bank cards) as the cashier server offers it: its texts, the cards and the card offers. */
public class CounterCardData implements BaseModel, Serializable {
    public String title = "";
    public String sub_title = "";
    public String mark = "";
    public String icon_url = "";
    public boolean is_hide_cards;
    /** "1" when a new card may be bound here. */
    public String enable_bind_card = "";
    public String discount_bind_card_msg = "";
    public ArrayList<CardInfo> cards = new ArrayList<>();
    public PromotionInfo promotion_info = new PromotionInfo();

    /** The offers on cards: the banner under quick pay and the add-card label. */
    public static class PromotionInfo implements BaseModel, Serializable {
        public String card_banner = "";
        public String card_banner_button_label = "";
        public String card_label = "";
        public VoucherInfo voucher_info = new VoucherInfo();
        public VoucherInfo plat_voucher_info = new VoucherInfo();
    }
}
