/*
 * Carries the outcome of a check: the message-only and cause constructors mark a failure, while
 * the CheckResult constructor marks success and takes code and data from its bcResponse.
 */
package com.ss.android.bytedcert.model.api

import com.ss.android.bytedcert.model.CheckResult

class BytedCertResult : BytedCertBaseResult {
    var response: CheckResult? = null
        /**
         * The private setters mean these three fields are only ever set by the constructors below.
         */
        private set
    var message: String? = null
        private set
    var cause: Throwable? = null
        private set

    constructor(message: String?) : super() {
        this.message = message
        success = false
    }

    constructor(cause: Throwable?, message: String?) : super() {
        this.cause = cause
        this.message = message
        success = false
    }

    constructor(response: CheckResult, message: String?) {
        this.response = response
        this.code = response.bcResponse.code
        this.data = response.bcResponse.data
        this.message = message
        success = true
    }
}
