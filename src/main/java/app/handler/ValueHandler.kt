package app.handler

import kotlin.reflect.KCallable

/**
 * A KCallable with no members of its own added.
 */
interface ValueHandler<V> : KCallable<V>
