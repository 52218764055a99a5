package com.android.ttcjpaysdk.base.service.bean;

/** The running payment's process: its id and start time. */
public class CJPayProcessInfoBean {
    public String processId = "";
    public long createTime;
    public String processInfo = "";
}
