package app.util.collections

import java.util.Collections

/** A list whose reads and writes each lock on one monitor. */
class SyncList<E> : MutableList<E> by Collections.synchronizedList(ArrayList<E>())
