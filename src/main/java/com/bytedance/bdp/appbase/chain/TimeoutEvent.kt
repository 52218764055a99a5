/*
 * Error event a PuppetValue stores in mTimeout when its suspend timeout fires.
 */
package com.bytedance.bdp.appbase.chain

class TimeoutEvent(msg: String = "Timeout"): NotThrowException(msg)
