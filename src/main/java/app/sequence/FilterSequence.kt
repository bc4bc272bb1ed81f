/*
 * Lazily passes on only the non-null items of source, reading one item ahead to answer hasNext.
 */
package app.sequence

class FilterSequence<T : Any>(
    private val source: Sequence<T?>
) : Sequence<T> {

    private val sendWhen = false
    private val predicate: (T?) -> Boolean = {
        it == null
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {

        val iterator = source.iterator()
        // -1 means no look-ahead has been done yet, 1 means nextItem holds a kept item, and 0
        // means source is exhausted.
        var nextState = -1
        var nextItem: T? = null

        private fun calcNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                // predicate is true for null and sendWhen is false, so only non-null items match;
                // for example, [1, null, 2] yields 1 then 2.
                if (predicate(item) == sendWhen) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            if (nextState == -1) calcNext()
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1) calcNext()
            if (nextState == 0) throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val result = nextItem as T
            nextItem = null
            nextState = -1
            return result
        }
    }
}
