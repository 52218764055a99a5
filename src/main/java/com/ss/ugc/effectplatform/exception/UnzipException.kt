/*
 * Thrown for unzip failures, built from a message or a wrapped cause.
 */
package com.ss.ugc.effectplatform.exception

class UnzipException : Exception {
    constructor(message: String) : super(message)

    constructor(e: Exception) : super(e)
}
