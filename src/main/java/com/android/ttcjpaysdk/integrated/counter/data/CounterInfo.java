/*
 * Groups the pay type, user, promotion process and merchant models, each created eagerly. Only
 * retain_info has no initializer, so it stays null until it is set.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogInfo;

public class CounterInfo implements BaseModel {
    public PayTypeInfo paytype_info = new PayTypeInfo();
    public UserInfo user_info = new UserInfo();
    public ProcessRecord promotion_process = new ProcessRecord();
    public MerchantInfo merchant_info = new MerchantInfo();
    public KeepDialogInfo retain_info;
}
