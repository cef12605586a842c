package com.hikvision.hikconnect.playui.common

/** A window's play status; the order matches the play_status texts (PLAYING is 3). */
enum class PlayStatus {
    STOP, LOADING, PAUSE, PLAYING, FAILURE, ENCRYPT
}
