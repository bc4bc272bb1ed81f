/*
 * iterator() always returns the one wrapped iterator, so it can be walked only once.
 */
package app.sequence

class IteratorSequence(
    private val iterator: Iterator<Any>
) : Sequence<Any> {

    override fun iterator(): Iterator<Any> = iterator
}
