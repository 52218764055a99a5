/*
 * FileProvider subclass that adds no behaviour of its own.
 */
package com.quatetix.aurora_bitty.util

import androidx.core.content.FileProvider

class BittyFileProvider : FileProvider() {

}
