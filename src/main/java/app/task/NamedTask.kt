/*
 * Runnable unit of work identified by a name string.
 */
package app.task

interface NamedTask {
	fun run()
	val name: String
}
