/*
 * Operations LocationClient forwards to its backing client: start() calls setOption with the
 * stored option, along with adding and removing listeners and stopping.
 */
package com.bytedance.location.listener;

import com.bytedance.location.LocationListener;
import com.bytedance.location.LocationOption2;

public interface LocationClientApi {
    void setOption(LocationOption2 locationOption2);

    void addListener(LocationListener locationListener);

    void removeListener(LocationListener locationListener);

    void stop();
}
