package com.bytedance.bdp.serviceapi.hostimpl.ad.entity;

/**
 * An ad landing page to open.
 */
public class AdSiteOpenModel {
}
