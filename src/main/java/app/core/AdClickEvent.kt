/*
 * EventBus event for an ad click; its location may be null.
 */
package app.core

import app.ads2.AdLocation

class AdClickEvent(val location: AdLocation?): AppEvent()
