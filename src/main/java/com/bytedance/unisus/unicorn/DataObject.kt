/*
 * Contract for objects that write their own keyed fields through a DataWriter.
 */
package com.bytedance.unisus.unicorn

interface DataObject {
    fun serialize(writer: DataWriter)
}
