/*
 * Lists the failure reasons RouterService.openSchema can report to its listener.
 */
package com.bytedance.bdp.appbase.route.contextservice.entity

enum class OpenSchemaError {
    // 宿主无法解析schema
    HOST_CANNOT_OPEN_SCHEMA,
}
