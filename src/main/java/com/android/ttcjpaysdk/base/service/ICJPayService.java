package com.android.ttcjpaysdk.base.service;

/** A cashier module a host may add (withdraw, recharge, OCR, ...), found through CJPayServiceManager. */
public interface ICJPayService {
}
