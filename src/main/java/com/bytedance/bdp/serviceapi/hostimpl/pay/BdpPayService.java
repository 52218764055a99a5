/*
 * Declares a host service that reports whether Alipay is supported and starts such a payment from
 * an Activity with a parameter string, answering through ClientPayListener.
 */
package com.bytedance.bdp.serviceapi.hostimpl.pay;

import android.app.Activity;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.pay.ClientPayListener;

/**
 * Payment through the host.
 */
public interface BdpPayService extends IBdpService {
    boolean isSupportAliPay();

    void doAliPay(Activity activity, String payParams, ClientPayListener callback);
}
