/*
 * Two-value source marker: IM or any OTHER origin.
 */
package com.tt.miniapp.game.social.room

enum class SourceType {
    IM,
    OTHER
}
