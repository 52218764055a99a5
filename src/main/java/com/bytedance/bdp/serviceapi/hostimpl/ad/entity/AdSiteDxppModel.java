package com.bytedance.bdp.serviceapi.hostimpl.ad.entity;

/**
 * One app-download ad request; the mini program asking is filled in before the host sees it.
 */
public class AdSiteDxppModel {
    public String currentMicroAppId;
}
