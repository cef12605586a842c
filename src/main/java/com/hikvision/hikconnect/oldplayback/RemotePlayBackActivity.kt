package com.hikvision.hikconnect.oldplayback

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import com.hikvision.hikconnect.R
import unnamed.VisibleFrameListener

/** The remote playback screen; VisibleFrameListener notes the window's visible frame once, on the first layout. */
class RemotePlayBackActivity : Activity() {
    @JvmField var visibleFrame: Rect? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.remote_playback_activity)
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(VisibleFrameListener(this))
    }
}
