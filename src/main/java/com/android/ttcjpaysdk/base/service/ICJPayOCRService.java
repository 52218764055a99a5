/*
 * Declares the OCR module's two scans. Each delivers its outcome through ICJPayServiceRetCallBack
 * as JSON text plus any bytes.
 */
package com.android.ttcjpaysdk.base.service;

import android.app.Activity;
import org.json.JSONObject;

/** The OCR module: bank card and ID card scans. */
public interface ICJPayOCRService extends ICJPayService {
    void startOCR(Activity activity, String merchantId, String appId, String rule, String trackBaseParam, String ocrParams, JSONObject hostInfo, ICJPayServiceRetCallBack callback);
    /**
     * Takes an int compressSize where the bank card scan takes a rule string.
     */
    void startOCRForIdCard(Activity activity, String merchantId, String appId, int compressSize, String trackBaseParam, String ocrParams, JSONObject hostInfo, ICJPayServiceRetCallBack callback);
}
