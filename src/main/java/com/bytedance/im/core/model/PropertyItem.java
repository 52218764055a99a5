package com.bytedance.im.core.model;

/**
 * One property a member put on a message (e.g. a reaction): key, value, who, when.
 */
public class PropertyItem {
    public String key;
    public String value;
    public long uid;
    public long createTime;
}
