// Stand-in for the TransBridge core SDK: a bridge that opens its method channels through a factory.
package com.bytedance.transbridge;

import android.view.View;

import com.bytedance.methodchannel.MethodChannel2;
import com.bytedance.methodchannel.MethodChannelFactory;

public class BaseBridgeImpl {
    private final MethodChannelFactory factory;

    public BaseBridgeImpl(MethodChannelFactory factory) {
        this.factory = factory;
    }

    protected MethodChannel2 createMethodChannel(View view) {
        return factory.createMethodChannel("transbridge", view);
    }
}
