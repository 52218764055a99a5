/*
 * Shared recorder constants: a log tag, error messages, state names sent in events, a generic
 * error code, a default config and the allowed sample rates.
 */
package com.tt.miniapp.audio

import com.bytedance.bdp.appbase.service.protocol.media.entity.AudioRecorderConfig

object RecorderConstant {
    const val TAG = "Recorder_"

    const val ERR_MSG_AUTH_DENY = "operateRecorder:fail auth deny"
    const val ERR_MSG_FORMAT_ERROR = "format is error"
    const val ERR_MSG_SAMPLE_RATE_NOT_MATCH_RULE = "sampleRate not match rule"
    /**
     * Each state message names the states in which that operation is refused.
     */
    const val ERR_MSG_START_STATE = "can't start when state is start/pause"
    const val ERR_MSG_PAUSE_STATE = "can't pause when state is pause/stop"
    const val ERR_MSG_RESUME_STATE = "can't resume when state is start/stop"
    const val ERR_MSG_STOP_STATE = "can't stop when state is stop"
    const val ERR_MSG_INIT_ERROR = "init error"
    const val ERR_MSG_APP_IN_BACKGROUND = "app in background"
    const val ERR_MSG_FILE_NOT_EXIST ="file not exist"

    const val STATE_START = "start"
    const val STATE_RESUME = "resume"
    const val STATE_PAUSE = "pause"
    const val STATE_STOP = "stop"
    const val STATE_ERROR = "error"
    const val STATE_IDLE = "idle"
    const val STATE_FRAME_RECORDED = "frameRecorded"
    const val STATE_MARK = "_mark"

    /**
     * Generic error code for failures that have no specific code.
     */
    const val OTHER_ERROR = -1

    /**
     * Default config whose format is the AAC string "aac", which is one of the formats
     * createEncoder accepts.
     */
    val DEFAULT_CONFIG = AudioRecorderConfig(60L,8000,48000,2,RecordFormat.AAC.getFormat(),8000)

    /**
     * Nine sample rates in Hz, in ascending order from 8000 to 48000.
     */
    val ValidSampleRateList = listOf(8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000)
}
