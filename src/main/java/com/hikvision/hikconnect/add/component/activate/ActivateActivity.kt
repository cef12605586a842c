/*
 * Builds the AP-mode activation screen from the intent's device extras, records the add-device
 * purpose in ApConfigHolder, and passes the typed password and verification code to
 * ActivateIsapiPresenter. The presenter drives the screen back through ActivateView. It uses one
 * waiting dialog, whose message switches between activating and waiting, and one text view that
 * shows the activation and verification outcomes.
 */
package com.hikvision.hikconnect.add.component.activate

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.ap.NetConfigPurpose
import unnamed.ActivateIsapiPresenter
import unnamed.ActivateView
import unnamed.ApConfigHolder

/**
 * Activation of a device in AP mode, a step of adding a device. The device comes as extras:
 * "ip", "port" (Int) and "serial" (and "model" when known).
 */
class ActivateActivity : Activity(), ActivateView {
    private lateinit var presenter: ActivateIsapiPresenter
    private lateinit var waitingDialog: AlertDialog
    private lateinit var resultView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activate_activity)
        // This is stored globally before the presenter is created. The model is null when the
        // "model" extra is absent.
        ApConfigHolder.apConfigInfo = ApConfigHolder.ApConfigInfo(NetConfigPurpose.DEVICE_ADD, intent.getStringExtra("model"))
        val serial = intent.getStringExtra("serial").orEmpty()
        // The serial fills both of ApDeviceInfo's first two arguments. A missing port falls back
        // to 80, and a missing ip or serial becomes an empty string.
        val device = ApDeviceInfo(serial, serial, intent.getStringExtra("ip").orEmpty(), intent.getIntExtra("port", 80))
        presenter = ActivateIsapiPresenter(device, this)
        // Both waiting states share this one dialog, and showWaiting only swaps its message.
        waitingDialog = AlertDialog.Builder(this).setMessage(R.string.waiting).setCancelable(false).create()
        resultView = findViewById(R.id.activate_result_tv)
        val password = findViewById<EditText>(R.id.activate_password_et)
        val verifyCode = findViewById<EditText>(R.id.activate_verify_code_et)
        findViewById<View>(R.id.activate_btn).setOnClickListener {
            presenter.activateWithPassword(password.text.toString())
        }
        findViewById<View>(R.id.activate_verify_btn).setOnClickListener {
            presenter.submitVerifyCode(verifyCode.text.toString(), password.text.toString())
        }
    }

    override fun showActivating() = showWaiting(R.string.activate_activating)

    override fun showWaitingDialog() = showWaiting(R.string.waiting)

    private fun showWaiting(message: Int) {
        waitingDialog.setMessage(getString(message))
        waitingDialog.show()
    }

    override fun dismissWaitingDialog() = waitingDialog.dismiss()

    /**
     * The first matching case wins. A resultCode of 1 shows success with the full serial;
     * otherwise an errorCode of 2020 shows the weak-password text; any other result shows the
     * plain failure text.
     */
    override fun onActivateResult(result: ActivateContract.ActivateResult, fullSerial: String, password: String) {
        resultView.text = when {
            result.resultCode == 1 -> getString(R.string.activate_success, fullSerial)
            result.errorCode == 2020 -> getString(R.string.activate_risk_password)
            else -> getString(R.string.activate_failed)
        }
    }

    override fun onVerifySuccess() = resultView.setText(R.string.activate_verify_success)

    override fun onVerifyFailed(errorCode: Int) {
        resultView.text = getString(R.string.activate_verify_failed, errorCode)
    }
}
