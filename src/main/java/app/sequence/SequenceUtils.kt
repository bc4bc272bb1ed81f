package app.sequence

import com.google.android.gms.internal.measurement.s9_2

object SequenceUtils : SequenceUtilsBase() {

    @JvmStatic
    fun concat(first: MappingSequence<*, *>, second: eb.m_2): TransformSequence<*, *, *> {
        val sequences: Sequence<*> = eb.h_2(arrayOf<Sequence<*>>(first, second))
        // A MappingSequence result has its source and transformer passed straight to
        // TransformSequence.
        return if (sequences is MappingSequence<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val mapping = sequences as MappingSequence<Any?, Any?>
            TransformSequence<Any?, Any?, Any?>(
                mapping.sequence,
                mapping.transformer
            )
        } else {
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
        // s9_2.i.
        return when (list.size) {
            0 -> emptyList()
            1 -> s9_2.i(list[0])
            else -> list
        }
    }
}
