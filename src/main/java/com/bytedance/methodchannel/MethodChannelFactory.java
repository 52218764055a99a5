/*
 * Contract for building a MethodChannel2 from a channel name and an Android View.
 */
package com.bytedance.methodchannel;

import android.view.View;

public interface MethodChannelFactory {
    MethodChannel2 createMethodChannel(String name, View view);
}
