/*
 * Gson type token for ArrayList<Profile>, the same type ProfileArrayListToken captures.
 */
package app.ads2

import com.github.shadowsocks.database.Profile
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ProfileListToken : TypeToken<ArrayList<Profile>>()
