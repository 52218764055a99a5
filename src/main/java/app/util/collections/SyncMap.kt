package app.util.collections

import java.util.Collections

/** A map whose reads and writes each lock on one monitor. */
class SyncMap<K, V> : MutableMap<K, V> by Collections.synchronizedMap(HashMap<K, V>())
