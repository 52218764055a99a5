// Stand-in for the Dynamicart library: what it asks of its host.
package com.bytedance.flutter.dynamicart;

import android.app.Application;

public abstract class DynamicartAdapter {
    public abstract Application getApplication();

    public abstract int getUpdateVersionCode();
}
