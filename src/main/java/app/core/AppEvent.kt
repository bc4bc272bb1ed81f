package app.core

/**
 * EventBus基类
 */
open class AppEvent
