/*
 * A callback that receives an activity's request code, result code and returned intent data.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.content.Intent;

@FunctionalInterface
public interface ActivityResultListener {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
