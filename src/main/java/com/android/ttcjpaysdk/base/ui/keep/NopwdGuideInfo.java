package com.android.ttcjpaysdk.base.ui.keep;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;

/** A part of the counter's server response; the fields its readers use come in with them. */
public class NopwdGuideInfo implements BaseModel, Serializable {
    public boolean need_guide;
    public boolean is_checked;
}
