package com.tt.miniapp.audio

/**
 * Chooses how a RecordError surfaces: logged only, or thrown out.
 */
enum class RecordErrorType {
    /**
     * LOG : 打印到log
     * THROWOUT : 抛出
     */
    LOG,THROWOUT
}
