package unnamed

import android.content.Context

/** The application Context for code that has none at hand; App sets it first. */
object AppContextHolder {
    lateinit var context: Context

    @JvmStatic
    fun getAppContext(): Context = context
}

typealias AppContextProvider = AppContextHolder
