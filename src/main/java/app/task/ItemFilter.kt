/*
 * Base class for predicates that decide whether a NamedTask is accepted.
 */
package app.task

abstract class ItemFilter {
	abstract fun accepts(item: NamedTask): Boolean
}
