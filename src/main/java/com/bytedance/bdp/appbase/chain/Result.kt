package com.bytedance.bdp.appbase.chain

/**
 * A value a chain produced, kept apart so that a null value still counts as produced.
 */
class Result<T>(val data: T)
