package com.hikvision.hikconnect.account.terminalbind

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.network.bean.BaseRespV3
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import unnamed.BackgroundSchedulers
import unnamed.RemoteApiProvider
import unnamed.RetrofitCallWrapper
import unnamed.TerminalValidateObserver

/**
 * The last step of confirming a new phone (terminal) for the account: the code that the user got
 * goes to the cloud, and TerminalValidateObserver takes the result.
 */
class TerminalValidateCompleteActivity : Activity() {
    private lateinit var waitDialog: AlertDialog
    private lateinit var errorView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terminal_validate_complete_activity)
        waitDialog = AlertDialog.Builder(this).setMessage(R.string.terminal_validate_waiting).setCancelable(false).create()
        errorView = findViewById(R.id.terminal_validate_error_tv)
        val code = findViewById<EditText>(R.id.terminal_validate_code_et)
        findViewById<View>(R.id.terminal_validate_btn).setOnClickListener {
            waitDialog.show()
            val api = RemoteApiProvider.provide().create(TerminalValidateApi::class.java)
            Observable.fromCallable { api.validate(code.text.toString()).execute(); Unit }
                .subscribeOn(BackgroundSchedulers.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(TerminalValidateObserver(this))
        }
    }

    fun dismissWaitDialog() = waitDialog.dismiss()

    companion object {
        /** Shows why the cloud refused; 101011 is a wrong code. */
        @JvmStatic
        fun onValidateFailed(activity: TerminalValidateCompleteActivity, errorCode: Int) {
            activity.errorView.text = if (errorCode == 101011) activity.getString(R.string.terminal_validate_code_error)
            else activity.getString(R.string.terminal_validate_failed, errorCode)
        }
    }
}

/** The cloud's check of the code sent to confirm a new terminal of the account. */
interface TerminalValidateApi {
    @FormUrlEncoded
    @POST("api/user/terminal/validate")
    fun validate(@Field("validateCode") validateCode: String): RetrofitCallWrapper<BaseRespV3>
}
