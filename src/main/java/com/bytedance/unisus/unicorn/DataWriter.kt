/*
 * Writes one key and returns the writer for that key's value.
 */
package com.bytedance.unisus.unicorn

interface DataWriter {
    fun beginKey(key: String): ValueWriter
}
