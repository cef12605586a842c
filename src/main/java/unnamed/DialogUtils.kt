package unnamed

import android.app.AlertDialog
import android.content.DialogInterface

/** Shows a prepared dialog with one more button; the user must answer it. */
object DialogUtils {
    fun showWithPositiveButton(builder: AlertDialog.Builder, textRes: Int, listener: DialogInterface.OnClickListener?): AlertDialog =
        builder.setPositiveButton(textRes, listener).setCancelable(false).show()

    fun showWithNegativeButton(builder: AlertDialog.Builder, textRes: Int, listener: DialogInterface.OnClickListener?): AlertDialog =
        builder.setNegativeButton(textRes, listener).setCancelable(false).show()
}
