package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;

/** A part of the counter's server response; the fields its readers use come in with them. */
public class UserInfo implements BaseModel, Serializable {
    public String auth_status = "";
    public boolean is_new_user;
}
