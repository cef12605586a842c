/*
 * Collects an email and a password for a new account, checks them on the device, and asks the
 * presenter from RegisterBaseActivity for a verification code. onCreate reads the intent extras,
 * picks a starting area and wires the buttons. It then calls initView, which forces the email form
 * and attaches this activity as text watcher, so updateGetCodeButton enables the button only while
 * both fields hold text. onGetCodeClicked validates the input before calling getVerifyCode, and
 * the overridden onVercodeSuccess and onRegisterError either open the verification screen or map
 * server codes to toasts or the image-code screen. Back presses go through a confirmation dialog,
 * and onActivityResult handles returns from the area picker and the verification screen.
 */
package com.hikvision.hikconnect.account.register

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.account.area.AreaSelectionActivity
import com.hikvision.hikconnect.account.register.base.RegisterBaseActivity
import com.hikvision.hikconnect.account.register.base.RegisterBean
import com.hikvision.hikconnect.library.view.TitleBar
import com.hikvision.hikconnect.routertemp.api.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.AreaUtils
import com.hikvision.hikconnect.sdk.util.ValidateUtil
import com.hikvision.hikconnect.sdk.widget.BottomLineTextView
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout

import unnamed.AreaCallback
import unnamed.AreaLocalQuery
import unnamed.GlobalSettings
import unnamed.UserCache

/**
 * 注册账号。
 *
 * 输入邮箱和密码，点击获取验证码按钮，校验输入后请求验证码
 */
@Route(path = "/account/register")
class RegisterAccountActivity : RegisterBaseActivity(), TextWatcher {

    /**
     * 账号类型，手机或者邮箱
     */
    private var accountType = "EMAIL"

    /**
     * 传入的账号，默认填入邮箱输入框
     */
    private var account: String? = null
    /**
     * Read from EXTRA_FLAG and passed on to the next screens; when set and accountMode is 0,
     * leaving also returns to login.
     */
    private var fromHik: Boolean = false
    /**
     * When set, the title changes to the become-official-user text, and the flag goes with the
     * code request and to the verification screen.
     */
    private var fromGuest: Boolean = false
    /**
     * Area shown in area_code_tv: it starts from the cached user's area, falls back to id 248, and
     * is replaced by the picker's result; its telephoneCode is sent as state_code on error 101141.
     */
    var areaItem: AreaItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置成竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_account_activity)

        // Only used by initView to prefill email_et, so it must be read before initView runs.
        account = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_ACCOUNT")
        // Only a non-null, non-blank value starts the area list lookup below; null or blank skips
        // it.
        val areaCode = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_PHONE_AREA_CODE")

        fromHik = intent.getBooleanExtra("com.hikvision.hikconnect.EXTRA_FLAG", false)
        fromGuest = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", false)
        // Always "EMAIL": the screen takes an email alone, and the switch button keeps it.
        accountType = "EMAIL"

        if (fromGuest) {
            val titleBar = findViewById<View>(R.id.title_bar) as TitleBar
            titleBar.setTitle(R.string.become_official_user)
        }
        if (areaCode != null && !areaCode.isBlank()) {
            AreaUtils.getAreaList(this).subscribe(AreaCallback(this@RegisterAccountActivity, areaCode))
        }

        // A local lookup that may yield null; area id 248 is then tried so that initView has an
        // area to render.
        areaItem = AreaLocalQuery(UserCache.current().areaId).local()

        if (areaItem == null) {
            areaItem = AreaLocalQuery(248).local()
        }

        val titleBar = findViewById<View>(R.id.title_bar) as TitleBar
        titleBar.addButton(titleBar.leftContainer, 0) { onTitleBackClicked(it) }
        // Runs after areaItem is set because initView writes its name and telephone code into
        // area_code_tv.
        initView()
        // 各种按钮响应
        findViewById<View>(R.id.get_ver_code_btn).setOnClickListener { onGetCodeClicked(it) }
        findViewById<View>(R.id.switch_register_type_btn).setOnClickListener { onSwitchTypeClicked(it) }
        findViewById<View>(R.id.area_code_tv).setOnClickListener { onAreaCodeClicked(it) }

    }

    /**
     * 输入框输入内容监听
     */
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * 输入框内容发生变化
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Each edit in the watched fields re-evaluates the get-code button, so its state follows
        // the current text.
        updateGetCodeButton()
    }

    /**
     * 确认放弃注册
     */
    fun onLeaveConfirmed(dialog: DialogInterface, which: Int) {
        // Only a flow started with EXTRA_FLAG while accountMode is 0 goes back to login through
        // the ARouter account service; in every case the screen then finishes, which also hides
        // the keyboard in the overridden finish.
        if (fromHik && GlobalSettings.accountMode.value() == 0) {
            val accountService = ARouter.getInstance().navigation(IAccountRouterService::class.java)
            accountService.returnToLogin(this@RegisterAccountActivity)
        }
        finish()
    }

    /**
     * 对话框取消
     */
    fun onDialogCancelClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * 点击转换注册类型，转换类型为邮箱和手机
     */
    fun onSwitchTypeClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // The phone form stays hidden, so the type stays "EMAIL" with the email form it shows.
        switchRegisterType("EMAIL")
    }

    /**
     * 点击改变区号
     */
    fun onAreaCodeClicked(view: View) {
        // Opens the area picker with the current area id; request code 4098 must match the check
        // in onActivityResult, which reads key_current_areaitem back.
        val intent = Intent(this, AreaSelectionActivity::class.java)
        intent.putExtra("requestCode", 4098)
        intent.putExtra("key_current_id", areaItem?.id)
        startActivityForResult(intent, 4098)
    }

    /**
     * 点击返回按钮
     */
    fun onTitleBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Routes to the overridden onBackPressed, so the title button and the system back key show
        // the same dialog.
        onBackPressed()
    }

    /**
     * 点击获取验证码按钮，首先判断输入的合法性，然后请求验证码
     */
    fun onGetCodeClicked(view: View) {
        val pwd = findViewById<EditText>(R.id.password_et).text.toString()

        val emailAddress = findViewById<EditText>(R.id.email_et).text.toString().replace(" ", "")
        if (TextUtils.isEmpty(emailAddress)) {
            showToast(R.string.register_email_is_null)
            return
        } else if (!emailAddress.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*".toRegex())) {
            showToast(R.string.email_info_is_invalidate)
            return
        }
        val account: String = emailAddress

        // Checks stop at the first failure, so only one toast shows: empty, under 8, over 16, then
        // ValidateUtil's rule; lengths 8 to 16 pass the length checks, and 7 characters shows the
        // short hint formatted with 8.
        var validate = true
        if (TextUtils.isEmpty(pwd)) {
            // 密码为空
            showToast(R.string.password_is_null)
            validate = false
        } else if (pwd.length < 8) {
            // 密码太短
            showToast(getString(R.string.password_short_hint_new, 8))
            validate = false
        } else if (pwd.length > 16) {
            // 密码太长
            showToast(R.string.password_too_long)
            validate = false
        } else if (!ValidateUtil.isPasswordValid(pwd)) {
            showToast(R.string.pwd_fail_hint)
            validate = false
        }
        if (validate) {
            // Reached only when the email and every password check passed; it sends the
            // space-stripped email, not the raw field text.
            getPresenter().getVerifyCode(account, fromGuest)
        }
    }

    override fun onVercodeSuccess(response: GetVercodeResp) {
        val contact = response.contact

        val registerBean = RegisterBean()
        registerBean.accountType = accountType

        val bundle = Bundle()
        // The masked contact from the response goes on to the verification screen under
        // KEY_FUZZY_CONTACT.
        bundle.putString("KEY_FUZZY_CONTACT", contact.fuzzyContact)
        // Email and password are read again from the fields when the response arrives; the email
        // gets the same space stripping as in onGetCodeClicked.
        registerBean.email = findViewById<EditText>(R.id.email_et).text.toString().replace(" ".toRegex(), "")

        registerBean.password = findViewById<EditText>(R.id.password_et).text.toString()
        bundle.putParcelable("KEY_REGISTER_BEAN", registerBean)
        bundle.putBoolean("KEY_FROM_HIK", fromHik)
        bundle.putBoolean("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", fromGuest)
        val intent = Intent(this@RegisterAccountActivity, RegisterVerificationCodeActivity::class.java)
        intent.putExtras(bundle)

        // Request code 12 lets onActivityResult close this screen once the verification screen
        // returns RESULT_OK.
        startActivityForResult(intent, 12)
    }

    override fun onRegisterError(errorCode: Int) {

        // Server codes map to toasts, and the email-related ones also move focus back to the email
        // field; unlisted codes show the generic failure text together with the code.
        when (errorCode) {
            99991, 99995 -> showToast(R.string.can_not_link_server)
            101002, 101019 -> showToast(R.string.register_user_name_exist)
            101006, 101026 -> {
                showToast(R.string.register_email_used)
                focusEmailInput()
            }
            101008 -> {
                showToast(R.string.register_email_illeagel)
                focusEmailInput()
            }

            101009 -> showToast(R.string.email_not_match_user_name)
            101010 -> {
                showToast(R.string.get_security_code_fail)
                focusEmailInput()
            }
            101011 -> showToast(R.string.verify_code_error_sms)
            101020 -> {
                showToast(R.string.register_email_get_only_once)
                focusEmailInput()
            }
            101021 -> showToast(R.string.register_para_exception)
            101032 -> {
                showToast(R.string.email_info_is_invalidate)
                focusEmailInput()
            }
            101041 -> showToast(R.string.check_code_limit)
            // Code 101141 opens the image-code screen instead of a toast; the bundle keys must
            // match what its loadArguments reads, and state_code is empty when no area is set.
            101141 -> {
                val userName = findViewById<EditText>(R.id.email_et).text.toString().replace(" ", "")
                val accountType = this.accountType
                val stateCode = areaItem?.telephoneCode ?: ""
                val pwd = findViewById<EditText>(R.id.password_et).text.toString()
                val fromHik = this.fromHik
                val intent = Intent(this@RegisterAccountActivity, RegisterImageVerifyCodeActivity::class.java)
                val b = Bundle()
                b.putString("user_name", userName)
                b.putString("account_type", accountType)
                b.putString("state_code", stateCode)
                b.putBoolean("is_from_hik", fromHik)
                b.putString("password", pwd)
                intent.putExtras(b)
                startActivity(intent)
            }
            else -> showToast(R.string.get_security_code_fail, errorCode)
        }
    }

    /**
     * 切换注册类型
     *
     * @param registerType 注册类型，邮箱或者手机（"EMAIL" / "PHONE"）
     */
    private fun switchRegisterType(registerType: String) {
        // Whatever type is passed, the phone layout is hidden and the email layout shown with
        // email texts, while the switch button's label is set to the phone-type text.
        accountType = registerType
        findViewById<View>(R.id.register_phone_layout).visibility = View.GONE
        findViewById<View>(R.id.register_email_layout).visibility = View.VISIBLE
        (findViewById<View>(R.id.switch_register_type_btn) as BottomLineTextView).setText(getString(R.string.register_phone_type))
        (findViewById<View>(R.id.title_alert_tv) as TextView).setText(R.string.register_email_pwd_et)
        (findViewById<View>(R.id.register_phone_input_tip_tv) as TextView).setText(R.string.register_email_input_tip)
        // 更新获取验证码按钮状态
        updateGetCodeButton()
    }

    /**
     * 获取验证码按钮状态更新
     */
    private fun updateGetCodeButton() {
        val emailAddress = findViewById<EditText>(R.id.email_et).text.toString()
        val pwd = findViewById<EditText>(R.id.password_et).text.toString()
        // Only emptiness is tested here, so a field holding "  " enables the button, and
        // onGetCodeClicked then reports the stripped email as empty.
        findViewById<View>(R.id.get_ver_code_btn).isEnabled = !TextUtils.isEmpty(emailAddress) &&
                !TextUtils.isEmpty(pwd)
    }

    private fun focusEmailInput() {
        (findViewById<View>(R.id.email_et) as EditText).requestFocus()
        val edit = findViewById<View>(R.id.email_et) as EditText
        // Moves the cursor to the current selection end, collapsing any selection, so the user can
        // edit the email straight away.
        edit.setSelection(edit.selectionEnd)
    }

    override fun finish() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard before finishing, using phone_et's window token, which is the
        // token of the activity window that also holds email_et.
        imm.hideSoftInputFromWindow((findViewById<View>(R.id.phone_et) as EditText).windowToken, 0)
        super.finish()
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // The email form is set up first and the prefilled account is written last, after the
        // watchers are attached, so that text change re-evaluates the button.
        switchRegisterType(accountType)
        (findViewById<View>(R.id.area_code_tv) as TextView).text = areaItem?.name +
                "(+" + areaItem?.telephoneCode + ')'

        // 对输入框的监听
        (findViewById<View>(R.id.phone_et_layout) as MultiEditTextLayout).setTextWatcher(this)
        (findViewById<View>(R.id.email_et_layout) as MultiEditTextLayout).setTextWatcher(this)

        (findViewById<View>(R.id.password_et_layout) as MultiEditTextLayout).setClearEnable(true)
        (findViewById<View>(R.id.password_et_layout) as MultiEditTextLayout).setEyeEnable(true)
        (findViewById<View>(R.id.password_et_layout) as MultiEditTextLayout).setTextWatcher(this)

        // 设置传入的账号为默认邮箱
        (findViewById<View>(R.id.email_et) as EditText).setText(account)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4098 && resultCode == Activity.RESULT_OK) {
            // Request 4098 is the area picker; data must be non-null on RESULT_OK, and the label
            // is redrawn in the same name(+code) form as initView, e.g. name X and code 1 give
            // "X(+1)".
            areaItem = data!!.getSerializableExtra("key_current_areaitem") as AreaItem
            (findViewById<View>(R.id.area_code_tv) as TextView).text = areaItem?.name +
                    "(+" + areaItem?.telephoneCode + ')'
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // RESULT_OK from the verification screen closes this screen as well.
            finish()
        }
    }

    override fun onBackPressed() {
        // Back never finishes this screen directly: OK goes to onLeaveConfirmed, and Cancel only
        // dismisses the dialog.
        AlertDialog.Builder(this).setMessage(R.string.verify_abort_dialog_content)
                .setPositiveButton(R.string.hc_public_ok) { dialog, which ->
                    onLeaveConfirmed(dialog, which)
                }
                .setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
                    onDialogCancelClicked(dialog, which)
                }
                .show()
    }
}
