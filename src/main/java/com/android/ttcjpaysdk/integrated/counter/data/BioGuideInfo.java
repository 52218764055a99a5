/*
 * Texts and a flag for a biometric setup guide. show_guide defaults to false and the text fields
 * default to null.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class BioGuideInfo implements BaseModel {
    public boolean show_guide = false;
    public String bio_type;
    public String guide_desc;
    public String confirm_btn_desc;
    public String cancel_btn_desc;
    public String after_open_desc;
}
