package com.bytedance.bdp.serviceapi.hostimpl.bpea.result

/**
 * Each result type pairs with a fixed human-readable description in desc.
 */
enum class ResultType(val desc: String) {
    OK("operate success"),
    ERROR_BPEA_CERT_INVALID("bpea cert is invalid")
}
