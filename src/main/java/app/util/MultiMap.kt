/*
 * Maps each key to a list of values, creating the list on the first put for that key; values()
 * returns one flattened copy.
 */
package app.util

import app.util.collections.SyncList
import app.util.collections.SyncMap

class MultiMap<K, V> {
	private val map = SyncMap<K, SyncList<V>>()

	fun keys(): Set<K> {
		return map.keys
	}

	fun values(): Collection<V> {
		val values = map.values
		val out = ArrayList<V>()
		for (value in values) {
			out.addAll(value)
		}
		return out
	}

	operator fun get(k: K): Collection<V> {
		return map[k] ?: ArrayList()
	}

	/**
	 * Synchronized so that two first puts for the same key cannot each create a list and lose one
	 * value.
	 */
	@Synchronized
	fun put(k: K, v: V) {
		val list = map[k]
		if (list == null) {
			val newList = SyncList<V>()
			newList.add(v)
			map.put(k, newList)
		} else {
			list.add(v)
		}
	}
}
