package com.bytedance.bdp.appbase.approute.contextservice.entity

/** Why another mini program could not be opened. */
enum class NavigateToMiniAppError {
    CANCEL,
    CANNOT_JUMP_SELF,
    NAVIGATE_APP_ID_NOT_IN_JUMP_LIST,
    UN_SUPPORT_ON_GAME
}
