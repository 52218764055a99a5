/*
 * Serializable type with no fields and only an empty constructor.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.io.Serializable;

public class ShareImageInfo implements Serializable {

    public ShareImageInfo() {
    }

}
