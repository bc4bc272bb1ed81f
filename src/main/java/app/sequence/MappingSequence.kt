/*
 * Lazily applies transformer to each source element as it is pulled; hasNext only asks the source.
 */
package app.sequence

class MappingSequence<TSource, R>(
    val sequence: Sequence<TSource>,
    val transformer: (TSource) -> R
) : Sequence<R> {
    override fun iterator() = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun next() = transformer(iterator.next())
        override fun hasNext() = iterator.hasNext()
    }
}
