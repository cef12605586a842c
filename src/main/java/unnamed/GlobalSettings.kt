package unnamed

/** The app's settings. */
object GlobalSettings {
    /** Free live-view time left, in ms; CountdownTimer spends it while a window plays. */
    val FREE_PLAY_TIME = SettingKey<Long?>("free_play_time", 60 * 60 * 1000L)

    /** 0: the user works with a cloud account; other values are modes without one. */
    @JvmField
    val accountMode = SettingKey("account_mode", 0)

    /** Cloud playback is offered (to cameras whose devices have the cloud storage service). */
    val cloudPlayback = SettingKey<Boolean?>("cloud_playback", true)

    /** The playback mode last chosen (PlaybackMode.value). */
    val playbackMode = SettingKey<Int?>("playback_mode", null)

    /** True while one of the app's activities is started (App keeps it). */
    val APP_IN_FOREGROUND = SettingKey<Boolean?>("app_in_foreground", false)
}

typealias PlaySettings = GlobalSettings
