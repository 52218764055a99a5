package com.bytedance.lego.init.model

/**
 * The period a task of TaskRegistry sits in, between that period's _START and _END markers.
 * Markers themselves carry NONE.
 */
enum class TaskPhase {
    NONE,
    APP_ATTACHBASE2SUPER,
    APP_SUPER2ATTACHBASEEND,
    APP_SUPER2ONCREATEEND
}
