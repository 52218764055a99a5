package com.bytedance.bdp.bdpbase.service;

/**
 * A service implementation class and its priority; a higher priority wins when providers merge.
 */
public class BdpServiceImplInfo {
    private final Class<?> service;
    private final int priority;

    public BdpServiceImplInfo(Class<?> service, int priority) {
        this.service = service;
        this.priority = priority;
    }

    public Class<?> getService() {
        return service;
    }

    public String getServiceName() {
        return service.getName();
    }

    public int getPriority() {
        return priority;
    }
}
