package app.concurrent

/** A thin-wrapper around a [value], which can be replaced with [setValue]. */
class ValueRef<V>(var value: V)
