/*
 * concat chains first and second into one flattened TransformSequence that yields first's items,
 * then second's; toList drains any sequence into a list.
 */
package app.sequence

object SequenceUtils {

    @JvmStatic
    fun concat(first: MappingSequence<*, *>, second: Sequence<*>): TransformSequence<*, *, *> {
        // The two sequences are the outer elements; this IteratorSequence can be walked only once.
        val sequences: Sequence<*> = IteratorSequence(arrayOf<Sequence<*>>(first, second).iterator())
        return if (sequences is MappingSequence<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val mapping = sequences as MappingSequence<Any?, Any?>
            TransformSequence<Any?, Any?, Any?>(
                mapping.sequence,
                mapping.transformer
            )
        } else {
            // The identity transformer hands each inner sequence straight to TransformSequence,
            // which iterates it.
            TransformSequence<Any?, Any?, Any?>(sequences) { it }
        }
    }

    @JvmStatic
    fun <T> toList(sequence: Sequence<T>): List<T> {
        val list = ArrayList<T>()
        for (item in sequence) {
            list.add(item)
        }
        // Callers must not assume an ArrayList: empty gives emptyList() and one item goes through
        // listOf.
        return when (list.size) {
            0 -> emptyList()
            1 -> listOf(list[0])
            else -> list
        }
    }
}
