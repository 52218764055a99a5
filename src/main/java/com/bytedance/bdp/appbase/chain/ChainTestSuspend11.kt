/*
 * When run, resumes the held PuppetValue with the string "resume".
 */
package com.bytedance.bdp.appbase.chain

class ChainTestSuspend11 constructor(
    private val value: PuppetValue
) : Runnable {

    override fun run() {
        value.resume("resume")
    }

}
