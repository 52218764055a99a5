package com.bytedance.lego.init.period

/**
 * The start-up periods App and MainActivity mark. Each one has a `<name>_START` and `<name>_END`
 * marker in TaskRegistry; InitScheduler.onPeriodStart/onPeriodEnd reach them.
 */
enum class InitPeriod {
    APP_ATTACHBASE2SUPER,
    APP_SUPER2ATTACHBASEEND,
    APP_ONCREATE2SUPER,
    APP_SUPER2ONCREATEEND,
    MAIN_ONCREATE2SUPER,
    MAIN_SUPER2ONCREATEEND,
    MAIN_ONRESUME2SUPER,
    MAIN_SUPER2ONRESUMEEND
}
