/*
 * Gson type token that captures FireBaseLtvInfo for deserialization.
 */
package app.ads2

import com.welriro.fastproxy.extend.FireBaseLtvInfo
import com.google.gson.reflect.TypeToken

class FireBaseLtvInfoToken : TypeToken<FireBaseLtvInfo>()
