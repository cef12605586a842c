package com.hikvision.hikconnect.account.base

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import com.hikvision.hikconnect.R

/** Base of the account screens: toasts, and a waiting dialog while the cloud is asked. */
abstract class AccountBaseActivity : Activity() {
    private val waitingDialog by lazy { AlertDialog.Builder(this).setMessage(R.string.waiting).setCancelable(false).create() }

    fun showWaitingDialog() = waitingDialog.show()

    fun dismissWaitingDialog() = waitingDialog.dismiss()

    fun showToast(resId: Int) = showToast(getString(resId))

    fun showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    /** The text, then the code: the text has no placeholder, as it is also shown without one. */
    fun showToast(resId: Int, errorCode: Int) = showToast(getString(resId) + " (" + errorCode + ")")
}
