/*
 * Saves each user's remote-log on/off flag as a JSON list in preferences, replacing that user's
 * old entry on every save.
 */
package unnamed

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.axiom2.setting.remotelog.RemoteLogCacheInfo
import com.hikvision.hikconnect.axiom2.util.JsonUtils

/**
 * Carries the list's generic element type for parsing.
 */
class RemoteLogCacheListType : TypeToken<ArrayList<RemoteLogCacheInfo?>>()

object RemoteLogHelper {
    /** Keeps the device user's remote-log status in the list under remote_log in the system_config prefs. */
    fun saveRemoteLogStatus(username: String?, open: Boolean, context: Context) {
        val prefs = context.getSharedPreferences("system_config", Context.MODE_PRIVATE)
        // A missing key starts an empty list.
        val list = prefs.getString("remote_log", null)?.let { JsonUtils.fromJson<ArrayList<RemoteLogCacheInfo?>>(it, RemoteLogCacheListType().type) } ?: ArrayList()
        // Keeps one entry per username; null usernames match each other.
        list.removeAll { it?.username == username }
        list.add(RemoteLogCacheInfo(username, open))
        prefs.edit().putString("remote_log", JsonUtils.toJson(list)).apply()
    }
}
