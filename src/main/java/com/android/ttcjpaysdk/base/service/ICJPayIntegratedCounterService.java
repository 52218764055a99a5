package com.android.ttcjpaysdk.base.service;

import com.android.ttcjpaysdk.base.service.bean.CJPayProcessInfoBean;

/** The integrated counter module: the running payment's process. */
public interface ICJPayIntegratedCounterService extends ICJPayService {
    CJPayProcessInfoBean getProcessInfo();
}
