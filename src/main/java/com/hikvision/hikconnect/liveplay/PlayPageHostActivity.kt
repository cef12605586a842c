package com.hikvision.hikconnect.liveplay

import android.os.Bundle
import com.hikvision.hikconnect.liveplay.mainlivefullscreen.page.FullScreenLivePlayFragment
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.sdk.app.BaseActivity
import unnamed.SimpleCameraPairs

/**
 * Hosts a full-screen play page. It takes the extras that VisLivePlayActivity takes (device id,
 * channel number, 1 by default) and "liveRatio" (else the host's default, if it has one), and gives
 * the page that camera and ratio as its arguments "deviceCameras" and "liveRatio". Back goes to the page first.
 */
open class PlayPageHostActivity(private val newPage: () -> PlayFragment, private val defaultRatio: Float?) : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val channelNo = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
        val page = newPage().apply {
            arguments = Bundle().apply {
                putParcelable("deviceCameras", SimpleCameraPairs.forChannel(intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"), channelNo))
                (intent.extras?.get("liveRatio") as Float? ?: defaultRatio)?.let { putFloat("liveRatio", it) }
            }
        }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commit()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(android.R.id.content) as PlayFragment?
        if (page?.onBackPressed() != true) super.onBackPressed()
    }
}

class VisFullscreenPlayActivity : PlayPageHostActivity(::VisFullscreenPlayFragment, null)

/** The main live page's windows are 16:9. */
class FullScreenLivePlayActivity : PlayPageHostActivity(::FullScreenLivePlayFragment, 9 / 16f)
