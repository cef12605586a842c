package com.hikvision.hikconnect.playui.common

/** Where recordings are played from; value is what PlaySettings.playbackMode keeps. */
enum class PlaybackMode(val value: Int) {
    PLAY_BACK_FROM_SDCARD(0), PLAY_BACK_FROM_CLOUD(1)
}
