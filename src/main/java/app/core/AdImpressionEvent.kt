/*
 * EventBus event for an ad impression, with a non-null location.
 */
package app.core

import app.ads2.AdLocation

class AdImpressionEvent(val location: AdLocation) : AppEvent()
