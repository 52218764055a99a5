/*
 * Open NotThrowException subtype whose no-argument constructor supplies a fixed default message.
 */
package com.bytedance.bdp.appbase.chain

open class Event : NotThrowException {

    constructor() : this("Chain Event NotThrowException")

    constructor(msg: String) : super(msg)
}
