/*
 * Only an operator iterator is required, which lets for loops walk any implementation.
 */
package app.sequence

interface Sequence<out T> {
    operator fun iterator(): Iterator<T>
}
