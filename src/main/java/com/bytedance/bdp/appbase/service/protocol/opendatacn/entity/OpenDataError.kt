package com.bytedance.bdp.appbase.service.protocol.opendatacn.entity

/** Why open data could not be fetched: bad parameters before the request, or anything else. */
enum class OpenDataError {
    PRE_PARAM_ILLEGAL,
    OTHER_ERROR
}
