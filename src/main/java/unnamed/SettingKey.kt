/*
 * Typed settings in the settings prefs file: get returns the stored value or the default, and set
 * stores by the value's type.
 */
package unnamed

import android.content.Context

/** A typed setting, kept in the app's shared preferences; safe to use from any thread. */
class SettingKey<T>(private val name: String, private val defaultValue: T) {
    private val preferences get() = AppContextHolder.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun get(): T = if (preferences.contains(name)) preferences.all[name] as T else defaultValue

    fun value(): T = get()

    fun set(value: T) {
        val editor = preferences.edit()
        when (value) {
            is Long -> editor.putLong(name, value)
            is Int -> editor.putInt(name, value)
            is Boolean -> editor.putBoolean(name, value)
            else -> editor.putString(name, value?.toString())
        }
        editor.apply()
    }
}
