package app.ranges

/**
 * A closed Int range in which first greater than last means empty, and every empty range equals
 * every other.
 */
internal class IntRange(val first: Int, val last: Int) {

    override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() ||

                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        // All empty ranges hash to -1 to agree with equals; otherwise, e.g., 2..5 gives 31*2+5 =
        // 67.
        return if (isEmpty()) -1 else 31 * first + last
    }

    fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"
    companion object {
        /**
         * An empty range of values of type Int.
         */
        val EMPTY = IntRange(1, 0)
    }
}
