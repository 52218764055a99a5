package com.android.ttcjpaysdk.base.ui.keep;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/** The server's tips for a page: a title and its rows (sub_title, sub_content). */
public class TipsModel implements BaseModel, Serializable {
    public String title = "";
    public ArrayList<Item> content_list = new ArrayList<>();

    public static class Item implements BaseModel, Serializable {
        public String sub_title = "";
        public String sub_content = "";
    }
}
