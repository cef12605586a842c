package com.hikvision.hikconnect.routertemp.api.constant

object Constant {
    /** The app runs in landscape (a wall or desk panel) rather than as a phone app in portrait. */
    var isLandscapeMode: Boolean = false
}
