/*
 * Typed write primitives plus writeValue, which sends any supported value to one of them based on
 * its runtime type. Every number is written as a Double, and a Char as a one-character string.
 */
package com.bytedance.unisus.unicorn

interface ValueWriter {
    fun writeNull()
    fun writeBoolean(value: Boolean)
    fun writeDouble(value: Double)
    fun writeString(value: String)
    fun writeMap(value: Map<String, Any?>)

    @Suppress("UNCHECKED_CAST")
    fun writeValue(value: Any?) {
        // Branches are tried in order, so an object that is both a Map and a DataObject goes to
        // writeMap. A Long above 2^53 loses precision: 9007199254740993 is written as
        // 9007199254740992.0. Primitive arrays other than double, boolean and byte reach the
        // exception.
        when (value) {
            null -> writeNull()
            is Boolean -> writeBoolean(value)
            is Byte -> writeDouble(value.toDouble())
            is Short -> writeDouble(value.toDouble())
            is Int -> writeDouble(value.toDouble())
            is Float -> writeDouble(value.toDouble())
            is Double -> writeDouble(value)
            is Long -> writeDouble(value.toDouble())
            is Char -> writeString(value.toString())
            is String -> writeString(value)
            is DoubleArray -> writeDoubles(value)
            is BooleanArray -> writeBooleans(value)
            is ByteArray -> writeBytes(value)
            is Array<*> -> {
                // Routing uses the array's declared component type, not its elements, so an
                // Array<Any?> holding only strings still goes to writeArray.
                val component = value.javaClass.componentType
                when {
                    String::class.java == component -> writeStrings((value as Array<String>))
                    DataObject::class.java.isAssignableFrom(component) -> writeObjects(
                        (value as Array<out DataObject>)
                    )
                    else -> writeArray((value as Array<Any?>))
                }
            }
            is Map<*, *> -> writeMap((value as Map<String, Any?>))
            is DataObject -> writeObject(value)
            else -> throw RuntimeException("unsupport value type $value")
        }
    }

    fun writeArray(value: Array<Any?>)
    fun writeDoubles(value: DoubleArray)
    fun writeObject(value: DataObject)
    fun writeStrings(value: Array<String>)
    fun writeObjects(value: Array<out DataObject>)
    fun writeBooleans(value: BooleanArray)
    fun writeBytes(value: ByteArray)
}
