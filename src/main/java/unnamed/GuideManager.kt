package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

/** The tips of the hub's settings screen, shown once per install. */
object GuideManager {
    val items = mutableListOf<String>()
    /** The tips shown, and the screen that shows them. */
    private var dialog: Pair<AlertDialog, Activity>? = null

    fun load(activity: Activity) {
        items += activity.resources.getStringArray(R.array.ax2_guide_tips)
        val prefs = activity.getSharedPreferences("guide", Context.MODE_PRIVATE)
        if (prefs.getBoolean("axiom2_setting", false)) return
        prefs.edit().putBoolean("axiom2_setting", true).apply()
        dialog = AlertDialog.Builder(activity).setMessage(items.joinToString("\n")).setPositiveButton(R.string.hc_public_ok, null).show() to activity
    }

    /** Closes the tips of a screen that goes away. */
    fun detach(activity: Activity) {
        if (dialog?.second !== activity) return
        dialog?.first?.dismiss()
        dialog = null
    }
}
