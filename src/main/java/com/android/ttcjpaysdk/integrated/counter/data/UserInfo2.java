package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

import java.io.Serializable;

/** A part of the counter's server response; the fields its readers use come in with them. */
public class UserInfo2 implements BaseModel, Serializable {
    public String uid = "";
    /** "1" password, "3" no password. */
    public String pwd_check_way = "";
    public String real_check_type = "";
    public String certificate_num = "";
    public String certificate_type = "";
    public String m_name = "";
}
