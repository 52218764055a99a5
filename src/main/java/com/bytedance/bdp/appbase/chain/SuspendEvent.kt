/*
 * Exception thrown by PuppetValue.suspend, carrying the puppet value being waited on.
 */
package com.bytedance.bdp.appbase.chain

internal class SuspendEvent(val puppetValue: PuppetValue<*>): NotThrowException("suspend")
