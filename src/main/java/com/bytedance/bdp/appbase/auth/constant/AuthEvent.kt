/*
 * Enumerates four authorization click event constants with no data attached.
 */
package com.bytedance.bdp.appbase.auth.constant

enum class AuthEvent {
    EVENT_FACIAL_VERIFY_PROTOCOL_CLICK,
    EVENT_PRIVACY_POLICY_CLICK,
    EVENT_PRIVACY_PROTECTED_CLICK,
    EVENT_PRIVACY_PROTOCOL_CLICK
}
