package com.hikvision.hikconnect.playback.timebar.page

import android.os.Bundle
import com.hikvision.hikconnect.sdk.app.BaseActivity

/**
 * Plays back a camera's recordings of a day (extras: com.hikvision.hikconnect.EXTRA_DEVICE_ID,
 * EXTRA_CHANNEL_NO, default 1, and EXTRA_DAY as yyyy-MM-dd, default today).
 */
class TimeBarPlaybackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, TimeBarPlaybackFragment().apply { arguments = intent.extras ?: Bundle() }).commit()
        }
    }
}
