package com.tt.miniapp.database.reenter;

/**
 * One app's row of TB_REENTER, as ReenterDao writes and reads it.
 */
public class ReenterEntity {
    public String appID;
    public short isShow;
    public long lastTime;
    public int weekUsage;
}
