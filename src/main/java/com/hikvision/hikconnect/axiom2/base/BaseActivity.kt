package com.hikvision.hikconnect.axiom2.base

import android.app.AlertDialog
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.hikvision.hikconnect.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** What every screen of the hub's settings gives its presenter and observers. */
interface BaseView {
    fun showToast(resId: Int)
    fun showWaitingDialog()
    fun dismissWaitingDialog()
    fun addDisposable(d: Disposable)
}

/** Base of the hub's setting screens: toasts, a waiting dialog, and Rx jobs that end with the screen. */
open class BaseActivity : FragmentActivity(), BaseView {
    private val disposables = CompositeDisposable()
    private var waitingDialog: AlertDialog? = null

    override fun showToast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()

    override fun showWaitingDialog() {
        val dialog = waitingDialog ?: AlertDialog.Builder(this).setMessage(R.string.waiting).setCancelable(false).create()
        waitingDialog = dialog
        dialog.show()
    }

    override fun dismissWaitingDialog() {
        waitingDialog?.dismiss()
    }

    override fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
