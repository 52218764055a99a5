/*
 * Defines the Int ids, 10 through 24 with no gaps or repeats, that BdpPermission entries carry as
 * permissionId and that callers can compare as plain constants.
 */
package com.bytedance.bdp.appbase.auth.contextservice.entity

object AppPermission {
    const val USER_PROFILE = 10
    const val USER_INFO = 11
    const val LOCATION = 12
    const val RECORD_AUDIO = 13
    const val CAMERA = 14
    const val ADDRESS = 15
    const val PHONE_NUMBER = 16
    const val ALBUM = 17
    const val SCREEN_RECORD = 18
    const val FACIAL_VERIFY = 19
    const val SUBSCRIBE_MESSAGE = 20
    const val VIDEO_BACKGROUND_PLAY = 21
    const val GENERAL_INFO = 22
    const val CLIPBOARD = 23
    const val HOST_ID = 24
}
