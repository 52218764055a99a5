/*
 * Holds one audit record that pairs a component id with an audit id and a URL.
 */
package com.tt.miniapp.liveplayer.liveaudit

data class LiveAuditModel (
    val componentId:Int,
    val auditId:String,
    val url:String
)
