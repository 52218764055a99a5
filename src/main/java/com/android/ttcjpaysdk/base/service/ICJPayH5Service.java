package com.android.ttcjpaysdk.base.service;

import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

/** The H5 module: opens a cashier page. */
public interface ICJPayH5Service extends ICJPayService {
    void startH5(H5ParamBuilder builder);
}
