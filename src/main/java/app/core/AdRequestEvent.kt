/*
 * EventBus event for an ad request, with a non-null location.
 */
package app.core

import app.ads2.AdLocation

class AdRequestEvent(val location: AdLocation) : AppEvent()
