/*
 * Callback that receives either an error code and message, or success parameters.
 */
package com.bytedance.bdp.appbase.service.protocol.verify;

public interface OnGetFacialVerifyTicketListener {
    void onGetTicketFail(int errorCode, String errorMessage);

    void onGetTicketSuccess(AiLabParams aiLabParams);
}
