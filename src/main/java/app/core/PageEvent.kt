/*
 * EventBus event with no data; subscribers react to its type alone.
 */
package app.core

class PageEvent : AppEvent()
