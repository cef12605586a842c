package unnamed

/** The app's settings. */
object GlobalSettings {
    /** Free live-view time left, in ms; CountdownTimer spends it while a window plays. */
    val FREE_PLAY_TIME = SettingKey<Long?>("free_play_time", 60 * 60 * 1000L)

    /** True while one of the app's activities is started (App keeps it). */
    val APP_IN_FOREGROUND = SettingKey<Boolean?>("app_in_foreground", false)
}
