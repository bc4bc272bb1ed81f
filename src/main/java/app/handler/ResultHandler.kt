package app.handler

/**
 * Combines BaseHandler with Function, so one object serves both roles.
 */
interface ResultHandler<R> : BaseHandler<R>, Function<R>
