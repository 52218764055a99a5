/*
 * Bank card and cardholder identity fields. Every field defaults to null, and the class is also
 * Serializable.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.io.Serializable;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class BankCardInfo implements BaseModel, Serializable {
    public String bank_card_id;
    public String certificate_type;
    public String certificate_num;
    public String true_name;
    public String card_no;
}
