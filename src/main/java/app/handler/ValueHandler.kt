package app.handler

/**
 * A BaseHandler with no members of its own added.
 */
interface ValueHandler<V> : BaseHandler<V>
