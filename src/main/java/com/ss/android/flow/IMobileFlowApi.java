/*
 * Declares two carrier-flow endpoints: a query that takes a carrier name and yields a
 * MobileFlowBean, and an update that sends a map of used flow and yields a string.
 */
package com.ss.android.flow;

import com.bytedance.s.b;
import com.bytedance.s.b0.f_2;
import com.bytedance.s.b0.g_2;
import com.bytedance.s.b0.h_2;
import com.bytedance.s.b0.t;
import com.bytedance.s.b0.z;

import java.util.Map;

public interface IMobileFlowApi {

    @h_2("/activity/carrier_flow/query_flow/")
    b<MobileFlowBean> getCarrierFlow(@z("carrier") String carrier);

    @g_2
    @t("/activity/carrier_flow/update_flow/")
    b<String> updateCarrierFlow(@f_2 Map<String, String> used_flow);
}
