/*
 * Concrete, empty subclass of the TTNet MultiProcessSharedProvider.
 */
package com.quatetix.aurora_bitty.util

import framework.ttnet.base.multiprocess.shared.MultiProcessSharedProvider

class TTNetMultiProcessSharedProvider : MultiProcessSharedProvider()
