/*
 * Pairs a MobileFlowBean with an int code for the kind of change: an order, low remaining flow, or
 * changed flow data. The constructor sets both values, and the class exposes them only through
 * getters.
 */
package com.ss.android.flow;

import java.io.Serializable;

public class MobileFlowChangeEvent implements Serializable {
    public static final int TYPE_ORDER_FLOW = 0;
    public static final int TYPE_FLOW_REMAIN_LESS = 1;
    public static final int TYPE_CHANGE_FLOW_DATA = 2;

    protected MobileFlowBean metaData;

    /**
     * Expected to be one of the TYPE_ constants, though the constructor accepts any int.
     */
    protected int type;

    public MobileFlowChangeEvent(int type, MobileFlowBean metaData) {
        this.type = type;
        this.metaData = metaData;
    }

    public MobileFlowBean getMetaData() {
        return metaData;
    }

    public int getType() {
        return type;
    }
}
