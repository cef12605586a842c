package com.hikvision.hikconnect.account.register

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.R

/**
 * The step after a registration code was sent, in its plainest form: it shows where the code went
 * ("KEY_FUZZY_CONTACT"); its button ends the registration flow with RESULT_OK.
 */
class RegisterVerificationCodeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_verification_code_activity)
        findViewById<TextView>(R.id.verification_contact_tv).text =
            getString(R.string.verification_code_sent, intent.getStringExtra("KEY_FUZZY_CONTACT"))
        findViewById<View>(R.id.verification_confirm_btn).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }
}
