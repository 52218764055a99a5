package com.bytedance.bdp.serviceapi.hostimpl.router.model;

/**
 * A delivery address the user chose in the host.
 */
public class BdpAddress {
    public String userName;
    public String telNumber;
    public String provinceName;
    public String cityName;
    public String countyName;
    public String detailInfo;
    public String postalCode;
    public String nationalCode;
}
