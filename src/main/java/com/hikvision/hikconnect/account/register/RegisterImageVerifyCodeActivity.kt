/*
 * Adapts ImageVerifyCodeActivity to registration; RegisterAccountActivity opens it on error
 * 101141. loadArguments reads the user name, state code, account type and password from the
 * intent, and verifyCode submits the image code for the account built by getRegisterAccount
 * through VerifyCodeRequest's executor. AsyncListenerImpl stores the returned SMS token, and
 * navigateToVerification then opens RegisterVerificationCodeActivity and closes this screen. On
 * error it refreshes the image and shows a toast chosen by code and, for some codes, by account
 * type.
 */
package com.hikvision.hikconnect.account.register

import android.content.Intent
import android.os.Bundle

import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.account.register.base.RegisterBean
import com.hikvision.hikconnect.account.verifycode.ImageVerifyCodeActivity
import com.hikvision.hikconnect.network.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RequestCodeMtRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

import unnamed.SmsTokenStore
import unnamed.VerifyCodeRequest

/**
 * 注册账号-图片验证码验证
 *
 */

class RegisterImageVerifyCodeActivity : ImageVerifyCodeActivity() {

    /**
     * These are set only in loadArguments, and only when extras exist; otherwise any read of these
     * lateinit fields throws.
     */
    private lateinit var registerType: String
    private lateinit var stateCode: String
    private lateinit var username: String
    private lateinit var password: String

    /**
     * 跳转到验证码验证页面
     * @param code [GetVercodeResp]
     */
    private fun navigateToVerification(code: GetVercodeResp) {
        val contact = code.contact
        val registerBean = RegisterBean()
        // The type comes from the server's contact, not from registerType; only "PHONE" gets the
        // state code and phone, and any other value, including null, is treated as email.
        registerBean.accountType = contact.type
        if (registerBean.accountType == "PHONE") {
            registerBean.stateCode = stateCode
            registerBean.phone = username
        } else {
            registerBean.email = username
        }
        registerBean.password = password

        val bundle = Bundle()
        bundle.putString("KEY_FUZZY_CONTACT", contact.fuzzyContact)
        bundle.putParcelable("KEY_REGISTER_BEAN", registerBean)
        val params = intent.extras
        // Missing extras or a missing flag default to false; on this path the guest flag is always
        // sent as false.
        val fromHik = params?.getBoolean("is_from_hik") ?: false
        bundle.putBoolean("KEY_FROM_HIK", fromHik)
        bundle.putBoolean("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", false)
        val intent = Intent(this@RegisterImageVerifyCodeActivity, RegisterVerificationCodeActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        // Finishing here keeps this screen out of the back stack behind the verification screen.
        finish()
    }

    /**
     * 获取要注册的账户（邮箱或者手机带国家码）
     */
    override fun getRegisterAccount(): String {
        // Email accounts are the bare user name; other types get the state code put directly in
        // front, e.g. code 1 and 555 give 1555.
        return if (registerType == "EMAIL") {
            this.username
        } else {
            this.stateCode + this.username
        }
    }

    /**
     * 加载传入的参数
     */
    override fun loadArguments() {
        val params = intent.extras
        if (params != null) {
            username = params.getString("user_name") ?: ""
            stateCode = params.getString("state_code") ?: ""
            // Missing strings default to empty, and a missing type to "EMAIL".
            registerType = params.getString("account_type") ?: "EMAIL"
            password = params.getString("password") ?: ""
        }
    }

    /**
     * 图片验证码回退
     */
    override fun onBackRequested() {
        // 回到注册页面
        finish()
    }

    /**
     * 验证图片验证码
     * @param code 图片验证码
     */
    override fun verifyCode(code: String) {
        // Both listener callbacks dismiss this dialog.
        showWaitingDialog()

        val registerAccount = getRegisterAccount()
        val request = VerifyCodeRequest("", registerAccount, VerifyCodeRespV3.VercodeTypeEnum.USER_REGISTRATION.name, code)

        // Runs on the request's own executor; the outcome arrives through AsyncListenerImpl, which
        // holds this activity so it can update it.
        request.mExecutor.execute(VerifyCodeRequest.ExecuteRunnable(request, AsyncListenerImpl(this@RegisterImageVerifyCodeActivity)))
    }

    private class AsyncListenerImpl(private val activity: RegisterImageVerifyCodeActivity) :
        AsyncListener<RequestCodeMtRespV3, YSNetSDKException> {

        override fun onResult(result: RequestCodeMtRespV3?, from: From) {
            // A null result or token stores an empty token, and navigation still runs with a
            // contact whose type and fuzzyContact are null, which navigateToVerification treats as
            // email.
            val smsToken = result?.smsToken ?: ""
            SmsTokenStore.shared.setSmsToken(smsToken)

            activity.dismissWaitingDialog()

            // 消息封装
            val contactV3 = result?.contact
            val contact = GetVercodeResp.Contact().apply {
                type = contactV3?.type
                fuzzyContact = contactV3?.fuzzyContact
            }
            val resp = GetVercodeResp().apply { this.contact = contact }
            activity.navigateToVerification(resp)
        }

        override fun onError(error: YSNetSDKException) {
            activity.dismissWaitingDialog()
            val errorCode = error.errorCode

            // 刷新验证码
            activity.refreshImageVerifyCode()

            // Codes whose text depends on the account type use registerType from the intent,
            // unlike navigateToVerification, which uses the server's contact type; unlisted codes
            // show the generic failure text together with the code.
            when (errorCode) {
                99991, 99995 -> activity.showToast(R.string.can_not_link_server)
                101002, 101019 -> activity.showToast(R.string.register_user_name_exist)
                101006, 101026 -> if (activity.registerType == "PHONE") {
                    activity.showToast(R.string.register_phone_used)
                } else {
                    activity.showToast(R.string.register_email_used)
                }

                101008 -> if (activity.registerType == "PHONE") {
                    activity.showToast(R.string.register_phone_illeagel)
                } else {
                    activity.showToast(R.string.register_email_illeagel)
                }

                101009 -> if (activity.registerType == "PHONE") {
                    activity.showToast(R.string.phone_number_not_match_user_name)
                } else {
                    activity.showToast(R.string.email_not_match_user_name)
                }

                101010 -> activity.showToast(R.string.get_security_code_fail)
                101011 -> activity.showToast(R.string.verify_code_error_sms)
                101020 -> if (activity.registerType == "PHONE") {
                    activity.showToast(R.string.kPhoneNumRegisted)
                } else {
                    activity.showToast(R.string.register_email_get_only_once)
                }

                101021 -> activity.showToast(R.string.register_para_exception)
                101032 -> activity.showToast(R.string.email_info_is_invalidate)
                101041 -> activity.showToast(R.string.check_code_limit)
                101101 -> activity.showToast(R.string.login_captcha_code_error)
                else -> activity.showToast(R.string.get_security_code_fail, errorCode)
            }
        }
    }
}
