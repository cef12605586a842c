/*
 * Defines what the hub's settings need from the host program, with an ARouter-registered
 * implementation that reads device records from DeviceRepository and opens plain PlainScreen pages
 * for each request. Also holds the line-switch screen, which returns an on or off status, and a
 * verify dialog that has the cloud check a typed code and posts DeleteDeviceEvent when the action
 * is deletion.
 */
package com.hikvision.hikconnect.axiom2.arouter

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.axiom2.base.PlainScreen
import com.hikvision.hikconnect.axiom2.eventbus.DeleteDeviceEvent
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import unnamed.BackgroundSchedulers
import unnamed.DeviceApiHolder
import unnamed.DeviceInfo
import unnamed.DeviceRepository
import unnamed.UiSchedulers

/** What the hub's settings ask of the program that holds them. */
interface Axiom2Service : IProvider {
    fun gotoLineSwitchForResult(activity: Activity, status: Int, deviceId: String, requestCode: Int)
    fun getHCDeviceInfo(deviceId: String): DeviceInfo?

    /** 1: the settings check the arming and delete the hub themselves; 2: the program has its own maintain and update pages. */
    fun getAppType(): Int
    fun deleteDevice(activity: Activity, deviceId: String)
    fun goToDeviceMaintain(activity: Activity, deviceSerial: String, logOrStateCheck: Boolean)
    fun gotoUpgradeOneDevice(context: Context, deviceId: String)
    fun goToDeviceUpdate(activity: Activity, deviceSerial: String)
    fun openApModeScreenByReconfig(activity: Activity, deviceId: String, model: String, useWebConfig: Boolean)
    fun toInstallerPermissionDetail(activity: Activity, deviceId: String)
    fun toDeviceSettingWaitForTrust(activity: Activity, deviceId: String, deviceName: String)
    fun toHostingDevicePage(activity: Activity, deviceId: String)
}

/**
 * ARouter finds this provider at this path, as Axiom2SettingPresenter does through
 * navigation(Axiom2Service::class.java). init needs no setup.
 */
@Route(path = "/axiom2/service")
class Axiom2ServiceImpl : Axiom2Service {
    override fun init(context: Context?) {}

    override fun getHCDeviceInfo(deviceId: String) = DeviceRepository.devices[deviceId]

    /**
     * Always 1, so the settings check the arming and delete the hub themselves.
     */
    override fun getAppType() = 1

    /**
     * Unlike the pages opened through page, the status goes as an Int, because LineSwitchActivity
     * reads it with getIntExtra. The caller's requestCode comes back with "line_switch_status" as
     * 1 or 0.
     */
    override fun gotoLineSwitchForResult(activity: Activity, status: Int, deviceId: String, requestCode: Int) =
        activity.startActivityForResult(Intent(activity, LineSwitchActivity::class.java)
            .putExtra("line_switch_status", status).putExtra("device_id", deviceId), requestCode)

    override fun deleteDevice(activity: Activity, deviceId: String) = page(activity, R.string.ax2_delete_device, "device_id" to deviceId)

    override fun goToDeviceMaintain(activity: Activity, deviceSerial: String, logOrStateCheck: Boolean) =
        page(activity, R.string.ax2_page_maintain, "device_serial" to deviceSerial, "log_or_state_check" to logOrStateCheck)

    /**
     * Both upgrade calls share one title. This one passes "device_id", while goToDeviceUpdate
     * passes "device_serial", so the page lists whichever was given.
     */
    override fun gotoUpgradeOneDevice(context: Context, deviceId: String) = page(context, R.string.ax2_page_upgrade, "device_id" to deviceId)

    override fun goToDeviceUpdate(activity: Activity, deviceSerial: String) = page(activity, R.string.ax2_page_upgrade, "device_serial" to deviceSerial)

    override fun openApModeScreenByReconfig(activity: Activity, deviceId: String, model: String, useWebConfig: Boolean) =
        page(activity, R.string.ax2_page_ap_mode, "device_id" to deviceId, "model" to model, "use_web_config" to useWebConfig)

    override fun toInstallerPermissionDetail(activity: Activity, deviceId: String) = page(activity, R.string.ax2_page_permission, "device_id" to deviceId)

    override fun toDeviceSettingWaitForTrust(activity: Activity, deviceId: String, deviceName: String) =
        page(activity, R.string.ax2_page_wait_trust, "device_id" to deviceId, "device_name" to deviceName)

    override fun toHostingDevicePage(activity: Activity, deviceId: String) = page(activity, R.string.ax2_page_hosting, "device_id" to deviceId)

    /** Opens the program's page with the given title and extras (as text). */
    private fun page(context: Context, title: Int, vararg extras: Pair<String, Any>) {
        // The title resource is resolved with the caller's context and stored under
        // PlainScreen.TITLE, which PlainScreen shows as the heading.
        val intent = Intent(context, HostPageActivity::class.java).putExtra(PlainScreen.TITLE, context.getString(title))
        // Every value goes through toString, so a Boolean arrives as the String "true" or "false".
        // PlainScreen then lists every extra except the title, sorted by key.
        extras.forEach { (key, value) -> intent.putExtra(key, value.toString()) }
        // Started without a request code, so these pages give the caller no result.
        context.startActivity(intent)
    }
}

/** A page of the program that the hub's settings open; its title comes with it. */
class HostPageActivity : PlainScreen()

/** The hub's line: returns whether the user turned it on (1) or off (0). */
class LineSwitchActivity : PlainScreen() {
    /**
     * Because result is non-null, PlainScreen adds the check box, and each toggle sets RESULT_OK
     * with 1 when checked and 0 when unchecked.
     */
    override fun result(checked: Boolean): Intent? = Intent().putExtra("line_switch_status", if (checked) 1 else 0)

    /**
     * A status of 1 opens the box checked; any other value, or a missing extra, opens it
     * unchecked.
     */
    override fun checkedAtStart() = intent.getIntExtra("line_switch_status", 0) == 1
}

/**
 * Asks for the verification code on the hub and has the cloud check it; a good code for action 4
 * (deleting the hub) posts DeleteDeviceEvent.
 */
@Route(path = "/alarmHost/verify")
class VerifyDialogFragment : DialogFragment() {
    /**
     * The device id and the action type come as fragment arguments, and requireArguments throws
     * when none were set. A missing action type reads as 0, which posts no event.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(context).apply { id = R.id.verify_code_et; setHint(R.string.ax2_verify_code_hint) }
        val serial = requireArguments().getString("com.hikvision.hikconnect.EXTRA_DEVICE_ID").orEmpty()
        val action = requireArguments().getInt("com.hikvision.hikconnect.EXTRA_ACTION_TYPE")
        // The application context is kept for the error toast, so the toast does not depend on the
        // fragment's own context.
        val app = requireContext().applicationContext
        return AlertDialog.Builder(context).setView(input).setNegativeButton(R.string.hc_public_cancel, null)
            .setPositiveButton(R.string.hc_btn_ensure) { _, _ ->
                Observable.fromCallable { DeviceApiHolder.userDeviceApi.checkVerifyCode(serial, input.text.toString()).execute() }
                    .subscribeOn(BackgroundSchedulers.backgroundScheduler).observeOn(UiSchedulers.main())
                    .subscribe({ if (action == 4) EventBus.getDefault().post(DeleteDeviceEvent()) },
                        { Toast.makeText(app, R.string.ax2_verify_code_wrong, Toast.LENGTH_SHORT).show() })
            }.create()
    }
}
