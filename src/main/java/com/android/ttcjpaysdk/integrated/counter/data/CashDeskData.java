/*
 * Holds cashier-desk data as public-field models marked with BaseModel. The top-level record
 * carries payment channel items, ordering codes, merchant and trade info, and nested display,
 * theme and help settings. Object-typed fields start as empty instances, so callers can chain into
 * them without null checks. Plain strings and numbers in the nested classes start as null, zero or
 * false.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class CashDeskData implements BaseModel{
    /**
     * Starts as "" rather than null, so an unset default code reads as empty.
     */
    public String default_ptcode = "";
    public ArrayList<PaymentChannelInfo> paytype_items = new ArrayList<>();
    public ArrayList<String> sorted_ptcodes = new ArrayList<>();
    public int show_num;
    public CashDeskShowConf cashdesk_show_conf = new CashDeskShowConf();
    public TradeInfo trade_info = new TradeInfo();
    public MerchantInfo merchant_info = new MerchantInfo();
    public JSONObject fe_metrics = new JSONObject();

    /**
     * The theme, popup_info and help_info objects are created eagerly. Confirm_btn_desc and
     * half_screen_upper_msg stay null until they are assigned.
     */
    public static class CashDeskShowConf implements BaseModel {
        public ThemeInfo theme = new ThemeInfo();
        public boolean whether_show_left_time = false;
        public long left_time_s;
        public int result_page_show_style;
        public String confirm_btn_desc;
        public String half_screen_upper_msg;
        public int query_result_time_s;
        public long remain_time_s;
        public int show_style;
        public TitleContentInfo popup_info = new TitleContentInfo();
        public HelpInfo help_info = new HelpInfo();
        public boolean is_show_discount_price = false;
    }

    /**
     * Every field here starts as null, so check it before using a color or shape.
     */
    public static class ThemeInfo implements BaseModel {
        public String amount_color;
        public String button_color;
        public String button_shape;
        public String font_color;
        public String pay_type_mark_color;
        public String pay_type_mark_shape;
        public String pay_type_mark_style;
        public String pay_type_msg_color;
        public String trade_name_color;
    }

    public static class HelpInfo implements BaseModel{
        public boolean show_help;
        public String tel;
        public String qq;
        public String content;
    }
}
