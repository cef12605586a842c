package com.hikvision.hikconnect.axiom2.webconfig.hybrid.web

import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.axiom2.base.PlainScreen

/** The hub's web configuration page of one section: 2 alarm receiving centre, 3 UPnP, 4 IP cameras, 5 intercom. */
class WebConfigActivity : PlainScreen() {
    companion object {
        fun start(context: Context, type: Int) = context.startActivity(Intent(context, WebConfigActivity::class.java).putExtra("type", type))
    }
}
