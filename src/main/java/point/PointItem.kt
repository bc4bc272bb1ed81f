package point

import com.github.shadowsocks.database.Profile

/**
 * One server in the select screen's grid.
 */
class PointItem {
    /**
     * Null shows as an empty name; a tap still posts it.
     */
    var itemProfile: Profile? = null
}
