/*
 * Gson type token that captures ArrayList<Profile> despite generic erasure.
 */
package app.ads2

import com.github.shadowsocks.database.Profile
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ProfileArrayListToken : TypeToken<ArrayList<Profile>>()
