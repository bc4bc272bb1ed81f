/*
 * Each iterator yields initialFunction's value, then nextFunction of the previous value, stopping
 * at the first null. For example, initial 1 with a next function giving x+1 below 3 and null
 * otherwise yields 1, 2, 3.
 */
package app.sequence

class GeneratorSequence<T : Any>(
    initialFunction: () -> T?,
    nextFunction: (T) -> T?
) : Sequence<T> {

    private val initial: () -> T? = initialFunction

    private val nextFunction: (T) -> T? = nextFunction

    override fun iterator(): Iterator<T> = object : Iterator<T> {

        // -2 calls initial; -1 feeds nextItem, which next() keeps, to nextFunction; 0 ends and 1
        // holds a value.
        var nextState = -2
        var nextItem: T? = null

        private fun calcNext() {
            nextItem = if (nextState == -2) {
                initial()
            } else {
                nextFunction(nextItem!!)
            }
            nextState = if (nextItem == null) 0 else 1
        }

        override fun hasNext(): Boolean {
            if (nextState < 0) calcNext()
            return nextState == 1
        }

        override fun next(): T {
            if (nextState < 0) calcNext()
            if (nextState == 0) throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val result = nextItem as T
            nextState = -1
            return result
        }
    }
}
