package com.bytedance.bdp.appbase.chain

/**
 * Defines a NotThrowException subtype whose message defaults to its class name.
 */
class FoldEvent @JvmOverloads constructor(msg: String = "FoldEvent") : NotThrowException(msg) {

}
