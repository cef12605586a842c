package com.hikvision.hikconnect.account.terminalbind

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.account.base.AccountBaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AccountApi
import unnamed.BackgroundSchedulers
import unnamed.TerminalValidateObserver

/**
 * The last step of confirming a new phone (terminal) for the account: the code that the user got
 * goes to the cloud, and TerminalValidateObserver takes the result.
 */
class TerminalValidateCompleteActivity : AccountBaseActivity() {
    private lateinit var errorView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terminal_validate_complete_activity)
        errorView = findViewById(R.id.terminal_validate_error_tv)
        val code = findViewById<EditText>(R.id.terminal_validate_code_et)
        findViewById<View>(R.id.terminal_validate_btn).setOnClickListener {
            showWaitingDialog()
            val api = AccountApi.get()
            Observable.fromCallable { api.validateTerminal(code.text.toString()).execute(); Unit }
                .subscribeOn(BackgroundSchedulers.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(TerminalValidateObserver(this))
        }
    }

    fun dismissWaitDialog() = dismissWaitingDialog()

    companion object {
        /** Shows why the cloud refused; 101011 is a wrong code. */
        @JvmStatic
        fun onValidateFailed(activity: TerminalValidateCompleteActivity, errorCode: Int) {
            activity.errorView.text = if (errorCode == 101011) activity.getString(R.string.terminal_validate_code_error)
            else activity.getString(R.string.terminal_validate_failed, errorCode)
        }
    }
}

