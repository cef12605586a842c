package unnamed

import android.app.AlertDialog
import android.content.Context

/** The app's dialogs: platform alert dialogs. */
class CommonDialog {
    class Builder(context: Context?) : AlertDialog.Builder(context)
}
