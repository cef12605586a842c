package com.hikvision.hikconnect.liveplay.vis.page

import android.content.Context
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager

/** The VIS windows, extraSpace (px) higher each, to leave room for the scene-switch bar. */
class VisWindowModeLayoutManager(context: Context) : WindowModeLayoutManager(context) {
    var extraSpace: Int = 0

    override fun windowHeight(windowWidth: Int) = super.windowHeight(windowWidth) + extraSpace
}
