/*
 * Declares a single-method Executor that a lambda can implement through SAM conversion.
 */
package app.concurrent.executor

import java.util.concurrent.Executor

fun interface TaskExecutor : Executor
