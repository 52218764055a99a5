/*
 * Channel pay parameters: ptcode, trade type and a raw data string, plus PayCounterInfo and
 * QrCodeData objects that are created eagerly.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.BaseModel;

public class PayParams implements BaseModel {
    public String ptcode = "";
    public String trade_type = "";
    public PayCounterInfo channel_data = new PayCounterInfo();
    public String data = "";
    public QrCodeData qrcode_data = new QrCodeData();
}
