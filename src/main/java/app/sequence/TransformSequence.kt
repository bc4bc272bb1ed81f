/*
 * Flattens: maps each outer element through transformer to an inner sequence and yields the inner
 * items in order, skipping empty ones. For example, outer [a, b, c] mapped to [1, 2], [], [3]
 * yields 1, 2, 3.
 */
package app.sequence

class TransformSequence<T, R, E>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<E> {

    @Suppress("UNCHECKED_CAST")
    private val toIterator: (R) -> Iterator<E> =
        { inner: Sequence<E> -> inner.iterator() } as (R) -> Iterator<E>

    override fun iterator(): Iterator<E> = object : Iterator<E> {

        val iterator = sequence.iterator()
        var itemIterator: Iterator<E>? = null

        // Moves on to the next non-empty inner iterator, if any
        private fun findItemIterator(): Boolean {
            val current = itemIterator
            if (current != null && !current.hasNext()) {
                itemIterator = null
            }
            while (itemIterator == null) {
                if (!iterator.hasNext()) return false
                val element = iterator.next()
                val nextIterator = toIterator(transformer(element))
                if (nextIterator.hasNext()) {
                    itemIterator = nextIterator
                    break
                }
            }
            return true
        }

        // hasNext may consume and transform outer elements while it skips empty ones.
        override fun hasNext(): Boolean = findItemIterator()

        override fun next(): E {
            if (!findItemIterator()) throw NoSuchElementException()
            return itemIterator!!.next()
        }
    }
}
