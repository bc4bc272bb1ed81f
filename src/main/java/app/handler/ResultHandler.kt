package app.handler

import kotlin.reflect.KCallable

/**
 * Combines KCallable with Function, so one object serves both roles.
 */
interface ResultHandler<R> : KCallable<R>, Function<R>
