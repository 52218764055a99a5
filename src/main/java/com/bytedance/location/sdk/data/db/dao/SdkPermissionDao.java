package com.bytedance.location.sdk.data.db.dao;

/**
 * Access to the `sdk_permissions` table of LocationSdkDatabase. Its queries belong to the location pipeline
 * that reads and writes the table, which is not in the build, so none is declared here.
 */
public interface SdkPermissionDao {
}
