/*
 * Merchant identity record. The strings default to "" and ext_uid_type defaults to 0, so unset
 * fields read as empty rather than null.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class MerchantInfo implements BaseModel {
    public int ext_uid_type = 0;
    public String merchant_id = "";
    public String merchant_name = "";
    public String merchant_short_to_customer = ""; //商户名称简写
    public String app_id = "";
    public String jh_merchant_id = "";
}
