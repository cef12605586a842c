package com.hikvision.hikconnect.playui.common.source

import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import unnamed.CameraSourceInfo

/** What a play window plays. */
open class PlaySource

/** The live stream of one camera. */
class LivePlaySource : PlaySource() {
    var sourceInfo: CameraSourceInfo? = null
}

/** The recordings of one camera. */
open class PlaybackSource(private val camera: SimpleDeviceCameraPair) : PlaySource() {
    fun deviceCamera(): SimpleDeviceCameraPair? = camera
}
