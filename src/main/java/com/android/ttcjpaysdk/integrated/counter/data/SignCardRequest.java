/*
 * Request for the cashdesk.sdk.user.cardsign method, with card id, risk info and process info
 * defaulting to null.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class SignCardRequest implements BaseModel {
    public String method = "cashdesk.sdk.user.cardsign";
    public String bank_card_id;
    public RiskInfo risk_info;
    public ProcessInfo process_info;
}
