/*
 * Closed set of load-failure reasons. Each reason is a singleton whose string form is its
 * snake_case tag, so it can be dropped straight into event text.
 */
package com.bytedance.bdp.serviceapi.defaults.event

sealed class BdpLoadFailedType(val name: String) {
        object SchemaError : BdpLoadFailedType("schema_error")
        object PluginFailed : BdpLoadFailedType("plugin_failed")
        /**
         * The tag here is module_not_found and does not follow the object's name.
         */
        object ModuleFailed : BdpLoadFailedType("module_not_found")
        object OtherFailed : BdpLoadFailedType("other_failed")
        object InvalidSchema : BdpLoadFailedType("invalid_schema")
        object DisableSchema : BdpLoadFailedType("disable_schema")
        object TTWebViewFailed : BdpLoadFailedType("ttwebview_failed")
        object StartModelError : BdpLoadFailedType("start_model_error")
        object OpenActivityError : BdpLoadFailedType("open_activity_error")
        /**
         * Returns the tag instead of the default object text, so string templates give values such
         * as "schema_error".
         */
        override fun toString(): String {
            return name
        }
    }
