/*
 * Wraps an AlertDialog around a single EditText and routes its buttons to a Callback: the positive
 * button passes the current text, and the negative button calls cancel. The length limit applies
 * only when create() runs with limitInput set, so setMaxLength and limitInput must come before
 * create(). show() fills in the text, then shows the dialog.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputFilter
import android.widget.EditText

/** A dialog with one text field; with limitInput, the text is at most maxLength long. */
class InputDialog(private val context: Context, private val callback: Callback) {
    interface Callback {
        fun onConfirm(text: String?)
        fun cancel()
    }

    private val input = EditText(context).apply { id = R.id.input_dialog_et }
    val alertDialog: AlertDialog = AlertDialog.Builder(context).setView(input).create()
    var limitInput = false
    private var maxLength = Int.MAX_VALUE

    fun setNegativeText(resId: Int) =
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(resId)) { _, _ -> callback.cancel() }

    fun setPositiveText(resId: Int) =
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(resId)) { _, _ -> callback.onConfirm(input.text.toString()) }

    fun setHint(hint: String) {
        input.hint = hint
    }

    fun setMaxLength(length: Int) {
        maxLength = length
    }

    fun create() {
        // Without limitInput, maxLength is ignored. With limitInput but no setMaxLength call, the
        // limit is Int.MAX_VALUE.
        if (limitInput) input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun show(text: String) {
        input.setText(text)
        alertDialog.show()
    }
}
