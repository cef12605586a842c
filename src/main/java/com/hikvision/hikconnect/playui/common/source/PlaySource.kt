package com.hikvision.hikconnect.playui.common.source

import unnamed.CameraSourceInfo

/** What a play window plays. */
open class PlaySource

/** The live stream of one camera. */
class LivePlaySource : PlaySource() {
    var sourceInfo: CameraSourceInfo? = null
}
