package com.tt.miniapphost.entity;

/**
 * The place the user picked on the choose-location screen; cancelled when the user left without picking.
 */
public class ChooseLocationResultEntity {
    public final boolean cancelled;
    public final double latitude;
    public final double longitude;
    public final String name;
    public final String address;

    public ChooseLocationResultEntity(boolean cancelled, double latitude, double longitude, String name, String address) {
        this.cancelled = cancelled;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
    }
}
