/*
 * EventBus event carrying a Shadowsocks profile, which may be null.
 */
package app.core

import com.github.shadowsocks.database.Profile

class ProfileEvent(val profile: Profile?) : AppEvent()
