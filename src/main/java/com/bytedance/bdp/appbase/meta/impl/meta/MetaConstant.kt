/*
 * Shared constants that select where meta requests go, plus the preferences file and keys that
 * store a local override.
 */
package com.bytedance.bdp.appbase.meta.impl.meta

/* 未指定走默认 */
const val META_REQUEST_HOST_TYPE_UNCHECK: Int = 0
/* 未命中sp走默认 */
const val META_REQUEST_HOST_TYPE_SP_NOTFOUND: Int = 4
/* 本地有sp，走自定义环境 */
const val META_REQUEST_HOST_TYPE_MOCK = 1
/**
 * Besides MOCK, DEFAULT and BOE are the only types BaseMetaRequester matches by name; other values
 * fall to its default handling.
 */
const val META_REQUEST_HOST_TYPE_DEFAULT = 3
const val META_REQUEST_HOST_TYPE_BOE = 2

/* sp文件名 */
const val META_REQUEST_HOST_SP = "meta_request_host_sp"

/* sp里对应的key */
const val META_REQUEST_HOST_TYPE_KEY = "meta_request_host_type"
const val META_REQUEST_HOST_URL_KEY = "meta_request_host_url"
const val META_REQUEST_BOE_ENV_KEY = "meta_request_boe_env"

/* 属于BOE的域名的List */
val BOE_HOST_LIST = listOf(
        "developer-boe.example",
        "developer.boe-gateway.example"
)
