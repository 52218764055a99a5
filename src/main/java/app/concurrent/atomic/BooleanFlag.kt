/*
 * Stores a Boolean as 1 or 0 in an AtomicIntRef so writes show up in other threads; isFlag treats
 * any nonzero as true.
 */
package app.concurrent.atomic

class BooleanFlag(
    initial: Boolean,
) {

    private val flag = AtomicIntRef(initial.let(::toInt))

    val isFlag get() = flag.value != 0

    fun setFlag(flag: Boolean) {
        flag.let(::toInt).let { this.flag.value = it }
    }

    private companion object {

        private fun toInt(value: Boolean) = if (value) 1 else 0

    }

}
