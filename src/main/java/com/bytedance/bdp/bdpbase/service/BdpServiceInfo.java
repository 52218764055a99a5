/*
 * Pairs a service interface class with an optional description; setDesc returns this so the
 * description can be chained onto construction.
 */
package com.bytedance.bdp.bdpbase.service;

/**
 * A service interface and what it is for.
 */
public class BdpServiceInfo {
    private final Class<?> service;
    private String desc;

    public BdpServiceInfo(Class<?> service) {
        this.service = service;
    }

    /**
     * Returns this for chaining; desc stays null until it is set.
     */
    public BdpServiceInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public Class<?> getService() {
        return service;
    }

    public String getServiceName() {
        return service.getName();
    }
}
