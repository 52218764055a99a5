/*
 * Lists the outcomes a shortcut process chain can report, each carrying a string value. They cover
 * permission, device or feature support, install and update state, timeouts, cancellation and
 * normal completion.
 */
package com.bytedance.bdp.appbase.service.shortcut.entity

enum class ResultType(val value: String) {
    //=========related to permission=========

    PERMISSION_DENY("permission_denied"),

    ROM_PERMISSION_DENY("rom_permission_denied"),

    //=========related to phone check=========
    DEVICE_UNSUPPORTED("device_unsupported"),
    FEATURE_UNSUPPORTED("feature is not supported in app"),

    //=========related to shortcut  install status=========
    SAME_SHORTCUT("shortcut is exist and shortcut info same"),
    NEED_UPDATE("shortcut is exist but need update"),
    INSTALL_SUCCESS("add shortcut success"),
    INSTALL_FAIL("add shortcut fail"),
    NATIVE_EXCEPTION("native exception"),
    TIME_OUT("time out"),

    USER_CANCEL("user cancel"),
    /**
     * AbstractProcess.next reports this when no step follows, and ProcessStatusCheck reports it
     * with the state payload for CHECK_STATE.
     */
    PROCESS_FINISH("process finish");
}
