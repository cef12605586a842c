package com.hikvision.hikconnect.account.verifycode

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.account.base.AccountBaseActivity
import com.hikvision.hikconnect.library.view.TitleBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AccountApi
import unnamed.BackgroundSchedulers

/**
 * Base of the image captcha steps: it shows the cloud's captcha for the account and hands the
 * typed text to verifyCode. Back, and the title's back button, call onBackRequested.
 */
abstract class ImageVerifyCodeActivity : AccountBaseActivity() {
    private lateinit var imageView: ImageView
    private lateinit var codeInput: EditText

    abstract fun getRegisterAccount(): String

    /** Reads the extras; runs before the first captcha is asked for. */
    abstract fun loadArguments()

    abstract fun onBackRequested()

    abstract fun verifyCode(code: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.image_verify_code_activity)
        imageView = findViewById(R.id.image_verify_code_iv)
        codeInput = findViewById(R.id.image_verify_code_et)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.addButton(titleBar.leftContainer, 0) { onBackRequested() }
        findViewById<View>(R.id.image_verify_code_btn).setOnClickListener {
            val code = codeInput.text.toString().trim()
            if (code.isNotEmpty()) verifyCode(code)
        }
        loadArguments()
        refreshImageVerifyCode()
    }

    override fun onBackPressed() = onBackRequested()

    /** Clears the typed text and shows a new captcha. */
    fun refreshImageVerifyCode() {
        codeInput.text.clear()
        val account = getRegisterAccount()
        Observable.fromCallable { Base64.decode(AccountApi.get().getImageCaptcha(account).execute().body()!!.image, Base64.DEFAULT) }
            .subscribeOn(BackgroundSchedulers.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageView.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size)) },
                { showToast(R.string.can_not_link_server) })
    }
}
