/*
 * Carries a carrier data-flow record whose fields map to JSON keys through Gson annotations. init
 * builds an instance from a string through b and marks it as initialised, and toJson passes the
 * record back through b. Callers then adjust the remaining flow with decreaseFlow or updateFlow,
 * and merge the support, order and source flags from a newer record with update.
 */
package com.ss.android.flow;

import android.text.TextUtils;

import com.bytedance.article.dex.c.b;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileFlowBean implements Serializable {
    /**
     * Has no JSON key. Only init sets it true, after a non-empty string produced an instance, and
     * it is volatile so other threads can read it.
     */
    private volatile boolean initFlag;

    @SerializedName("flow")
    private long flow;// 当前剩余流量
    @SerializedName("is_support")
    private boolean isSupport;// 是否是支持流量服务
    @SerializedName("flow_reminder_msg")
    private String mFlowReminderMsg;
    @SerializedName("current_time")
    private long currentTime;
    @SerializedName("cache_time")
    private long cacheTime;
    @SerializedName("is_order_flow")
    private boolean isOrderFlow;
    @SerializedName("order_flow_button")
    private String mOrderFlowButtonTips;
    @SerializedName("source")
    private String source;

    /**
     * Returns null for a null or empty string, so callers must check the result before use.
     */
    protected static MobileFlowBean init(String value) {
        if (!TextUtils.isEmpty(value)) {
            MobileFlowBean result = b.e().a(value, MobileFlowBean.class);
            result.setInitFlag(true);
            return result;
        }
        return null;
    }

    /**
     * Treats flow as kilobytes: it converts flow to bytes, subtracts, truncates back to kilobytes
     * and clamps at zero. For example, flow 10 gives 10240 bytes. Using 1500 bytes leaves 8740,
     * stored as 8, while using 20000 bytes stores 0.
     */
    protected void decreaseFlow(long byte_length) {
        long flowKB = flow * 1024;
        flow = byte_length <= flowKB ? (flowKB - byte_length) / 1024 : 0;
    }

    /**
     * Returns the stored value times 1000, so a stored 5 reads back as 5000. setCurrentTime stores
     * its argument without scaling.
     */
    protected long getCurrentTime() {
        return currentTime * 1000;
    }

    public long getFlow() {
        return flow;
    }

    protected String getFlowReminderMsg() {
        return mFlowReminderMsg;
    }

    protected String getOrderFlowButtonTips() {
        return mOrderFlowButtonTips;
    }

    protected String getSource() {
        return source;
    }

    /**
     * Applies the same times-1000 scaling as getCurrentTime, here to cacheTime.
     */
    protected long getUpdateTime() {
        return cacheTime * 1000;
    }

    /**
     * True only for an exact match, so a null or differently cased source gives false.
     */
    protected boolean isCarrierData() {
        return "carrier".equals(source);
    }

    public boolean isInit() {
        return initFlag;
    }

    public boolean isOrderFlow() {
        return isOrderFlow;
    }

    public boolean isSupport() {
        return isSupport;
    }

    protected void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    protected void setInitFlag(boolean initFlag) {
        this.initFlag = initFlag;
    }

    protected void setOrderFlow(boolean orderFlow) {
        isOrderFlow = orderFlow;
    }

    protected void setSupport(boolean support) {
        isSupport = support;
    }

    protected void setUpdateTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    protected String toJson() {
        return b.e().b(this);
    }

    /**
     * Copies only the support, order and source fields. Flow, times and messages keep their
     * current values, and a null bean changes nothing.
     */
    protected void update(MobileFlowBean bean) {
        if (bean != null) {
            isSupport = bean.isSupport;
            isOrderFlow = bean.isOrderFlow;
            source = bean.source;
        }
    }

    protected void updateFlow(long flow) {
        this.flow = flow;
    }
}
