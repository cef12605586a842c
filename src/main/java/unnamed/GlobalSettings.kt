package unnamed

/** The app's global settings. */
object GlobalSettings {
    /** 0: the user works with a cloud account; other values are modes without one. */
    @JvmField
    val accountMode = IntSetting(0)

    class IntSetting(@Volatile var current: Int) {
        fun value(): Int = current
    }
}
