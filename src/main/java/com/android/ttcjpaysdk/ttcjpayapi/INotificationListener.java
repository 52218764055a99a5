package com.android.ttcjpaysdk.ttcjpayapi;

/** The host's listener for notifications an H5 page sends (ttcjpay.notify). */
public interface INotificationListener {
    void onNotification(String data, String type);
}
