/*
 * Stand-in for the BDLocation SDK's record of one network upload that a location option carries;
 * nothing reads its contents here.
 */
package com.bytedance.bdlocation.entity;

public class NetworkUploadInfo {
}
