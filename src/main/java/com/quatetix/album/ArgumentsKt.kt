/*
 * Reads a required MethodCall argument, trying alternative names when the primary one is absent.
 */
package com.quatetix.album

import io.flutter.plugin.common.MethodCall

fun <T : Any> MethodCall.requireArgument(name: String, vararg alternativeNames: String): T {
  // Alternatives are tried lazily in order, and the first non-null one wins. The error names only
  // the primary argument.
  val value = argument<T>(name) ?: alternativeNames.asSequence().mapNotNull { argument<T>(it) }.firstOrNull()
  if (value == null) {
    throw IllegalArgumentException("Need argument '$name'")
  } else {
    return value
  }
}
