/*
 * Adapts a package Sequence to Iterable, so Kotlin collection functions accept it.
 */
package app.sequence

class SequenceWrapper(
    private val sequence: Sequence<Any>
) : Iterable<Any> {

    override fun iterator(): Iterator<Any> = sequence.iterator()
}
