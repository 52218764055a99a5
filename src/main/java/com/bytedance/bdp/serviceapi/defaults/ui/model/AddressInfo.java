package com.bytedance.bdp.serviceapi.defaults.ui.model;

/**
 * One region of a region picker: its name and its administrative code.
 */
public class AddressInfo {
    public final String name;
    public final String code;

    public AddressInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public String toString() {
        return name + "(" + code + ")";
    }
}
