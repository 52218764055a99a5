/*
 * Lists the screen-record reasons, each pairing a numeric index with a lowercase alias name.
 */
package com.tt.miniapp.eum

enum class ScreenRecordReason(val index: Int, val aliasName: String) {

    SCREEN_RECORD(0, "screen_record"),

    MESSAGE(1, "message"),

    DEFAULT(2, "default"),

    FREQUENCY(3, "frequency"),

    TIMES(4, "times");
}
