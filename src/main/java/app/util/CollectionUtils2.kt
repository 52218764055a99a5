/*
 * Null-or-empty checks for lists and maps, treating null the same as an empty collection.
 */
package app.util

object CollectionUtils2 {
    fun <T> isNullOrEmpty(c: List<T>?): Boolean {
        return c == null || c.isEmpty()
    }

    fun isNullOrEmpty(c: Map<*, *>?): Boolean {
        return c == null || c.isEmpty()
    }
}
