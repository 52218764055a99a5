package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

/** The counter module: the union-pass (bank verification) page ended. */
public interface ICJPayCounterService extends ICJPayService {
    void notifyUnionPassEnd(Activity activity);
}
