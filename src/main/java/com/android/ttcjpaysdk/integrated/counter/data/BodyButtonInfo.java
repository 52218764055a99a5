/*
 * Body text plus a button's label and action string, each defaulting to empty.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class BodyButtonInfo implements BaseModel {
    public String  body_text = "";
    public String btn_text= "";
    public String btn_action= "";
}
