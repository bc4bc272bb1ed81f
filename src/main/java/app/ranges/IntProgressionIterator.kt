/*
 * Steps through Ints from first toward last by step, returns last once, and then stops.
 */
package app.ranges

import kotlin.collections.IntIterator

import java.util.NoSuchElementException

internal class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    private val finalElement: Int = last
    /**
     * The progression is empty when first lies past last in the step's direction, e.g. 5 to 1 with
     * step 1.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Iteration ends only on exact equality with last, so last must be reachable in whole
        // steps; e.g. 1 to 5 with step 2 yields 1, 3, 5.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
