// Stand-in for TTNet's network base (outside SDK): counts the API requests in flight.
package com.bytedance.frameworks.baselib.network.state;

import java.util.concurrent.atomic.AtomicInteger;

public class NetworkStateManager {
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();
    private final AtomicInteger inFlight = new AtomicInteger();

    public static NetworkStateManager getInstance() { return INSTANCE; }
    public void beginRequest() { inFlight.incrementAndGet(); }
    public void endRequest() { inFlight.decrementAndGet(); }
    public int getRequestsInFlight() { return inFlight.get(); }
}
