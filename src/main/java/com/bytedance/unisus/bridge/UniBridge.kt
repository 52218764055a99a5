/*
 * Declares the bridge methods and, in MethodTable, a lazily built array of their reflective Method
 * handles, each found by name and parameter types.
 */
package com.bytedance.unisus.bridge

// Method names are looked up by reflection in MethodTable, so they must stay as they are.
interface UniBridge {
    fun a(eventType: Long, object1: Int, objectMessage: Long)
    fun a(key: String, value: Int)
    fun b(key: String): String?
    fun a(key: String): ByteArray?

    companion object MethodTable {
        // Built on first access, in an order unlike the declarations; a changed signature makes
        // getDeclaredMethod throw at that moment. Long and Int here are the primitive long and int
        // classes.
        private val bridgeMethods by lazy {
            arrayOf(
                UniBridge::class.java.getDeclaredMethod("a", String::class.java),
                UniBridge::class.java.getDeclaredMethod("b", String::class.java),
                UniBridge::class.java.getDeclaredMethod(
                    "a",
                    Long::class.java,
                    Int::class.java,
                    Long::class.java
                ),
                UniBridge::class.java.getDeclaredMethod(
                    "a", String::class.java, Int::class.java
                )
            )
        }
    }
}
