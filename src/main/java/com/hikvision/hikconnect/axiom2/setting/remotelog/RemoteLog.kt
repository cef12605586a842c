package com.hikvision.hikconnect.axiom2.setting.remotelog

import android.content.Intent
import com.hikvision.hikconnect.axiom2.base.PlainScreen

/** A device user's entry in the remote-log cache (prefs system_config, key remote_log). */
class RemoteLogCacheInfo(var username: String? = null, var open: Boolean = false)

/** The hub's remote log collection; it returns whether the user turned it on. */
class RemoteLogCollectionActivity : PlainScreen() {
    override fun result(checked: Boolean): Intent? = Intent().putExtra("key_remote_log_open", checked)
}
