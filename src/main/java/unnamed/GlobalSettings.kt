package unnamed

/** The app's settings. */
object GlobalSettings {
    /** Free live-view time left, in ms; CountdownTimer spends it while a window plays. */
    val FREE_PLAY_TIME = SettingKey<Long?>("free_play_time", 60 * 60 * 1000L)

    /** 0: the user works with a cloud account; other values are modes without one. */
    @JvmField
    val accountMode = SettingKey("account_mode", 0)
}
