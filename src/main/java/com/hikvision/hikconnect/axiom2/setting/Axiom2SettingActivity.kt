/*
 * Shows the settings screen for one Axiom2 device. It has a header with the device picture, name,
 * model, serial and version, a list of setting entries, and a footer with the line-switch status.
 * The presenter is the V2 variant when the session reports the V2 protocol. It loads the data and
 * calls back through the SettingView methods, which fill the header and refill the shared
 * optionList that the adapter renders. Clicks dispatch on item type and settingType to
 * sub-activities, dialogs or Axiom2Service routes. EventBus events and activity results with
 * request codes 101 and 111 feed back into the footer, the list and the presenter. Deleting a
 * device passes through arm, tenant and hosting checks and confirmation dialogs, and adds a
 * verification dialog when the device is online.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.eventbus.DeleteDeviceEvent
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2DeviceSetting
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.axiom2.setting.communication.arc.ArcConfigActivity
import com.hikvision.hikconnect.axiom2.setting.communication.emailnotification.EmailPushActivity
import com.hikvision.hikconnect.axiom2.setting.communication.ezviznetwork.EzvizNetworkActivity
import com.hikvision.hikconnect.axiom2.setting.communication.ftp.FTPActivity
import com.hikvision.hikconnect.axiom2.setting.communication.mobilenet.SimListActivity
import com.hikvision.hikconnect.axiom2.setting.communication.push.PushActivity
import com.hikvision.hikconnect.axiom2.setting.communication.wifichange.WifiChangeActivity
import com.hikvision.hikconnect.axiom2.setting.communication.wirednetwork.WiredNetworkActivity
import com.hikvision.hikconnect.axiom2.setting.deviceupgrade.DeviceUpgradeActivity
import com.hikvision.hikconnect.axiom2.setting.eventvideo.EventVideoSettingActivity
import com.hikvision.hikconnect.axiom2.setting.projectmaintain.DeviceMaintainActivity
import com.hikvision.hikconnect.axiom2.setting.remotelog.RemoteLogCacheInfo
import com.hikvision.hikconnect.axiom2.setting.remotelog.RemoteLogCollectionActivity
import com.hikvision.hikconnect.axiom2.setting.subsystem.SubsystemMaintainActivity
import com.hikvision.hikconnect.axiom2.setting.system.SystemConfigActivity
import com.hikvision.hikconnect.axiom2.setting.system.SystemOptionActivity
import com.hikvision.hikconnect.axiom2.setting.usermanage.card.CardListActivity
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.UserDetailActivity
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.UserListActivity
import com.hikvision.hikconnect.axiom2.setting.ussd.USSDActivity
import com.hikvision.hikconnect.axiom2.util.JsonUtils
import com.hikvision.hikconnect.axiom2.webconfig.hybrid.web.WebConfigActivity
import com.hikvision.hikconnect.axiom2.widget.TitleBar
import com.hikvision.hikconnect.routertemp.api.constant.Config
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActionSettingItem
import unnamed.AppSession
import unnamed.BackgroundSchedulers
import unnamed.DeviceInfo
import unnamed.DeviceRepository
import unnamed.DeviceStatusObserver
import unnamed.DialogUtils
import unnamed.GuideManager
import unnamed.InputDialog
import unnamed.OptionAdapter
import unnamed.RebootObserver
import unnamed.RemoteLogCacheListType
import unnamed.RemoteLogHelper
import unnamed.RenameObserver
import unnamed.SettingItem
import unnamed.SubsysStatusObserver
import unnamed.SwitchSettingItem
import unnamed.UiSchedulers

/**
 * Acts as the SettingView for the presenter, so the presenter drives the header, the list and the
 * footer by calling the overrides below.
 */
class Axiom2SettingActivity : BaseActivity(), Axiom2SettingContract.SettingView {
    private var progressBar: ProgressBar? = null
    private var lineStatusTv : TextView? = null
    private var retryTv : TextView? = null
    private var footerView : View? = null
    /**
     * The adapter is lazy, so it is built on first use in onCreate, after optionList (declared
     * below) has been initialised. It wraps that same list instance, so showOptionList must mutate
     * optionList in place rather than reassign it.
     */
    private val optionAdapter:OptionAdapter by lazy {
        OptionAdapter(optionList)
    }
    private var deviceImageView: ImageView? = null
    private var deviceNameTv: TextView? = null
    private var editNameIv: ImageView? = null
    private var deviceModelTv: TextView? = null
    private var deviceSnTv: TextView? = null
    private var deviceVersionTv: TextView? = null

    /**
     * Fetched once in onCreate and replaced only in onDeviceInfoRefreshed. This is separate from
     * presenter.deviceInfo, which some click branches read instead.
     */
    private var deviceInfo: DeviceInfo? = null
    private val optionList: MutableList<SettingItem> = ArrayList()
    private var fromNet = true
    /**
     * Set from hasNewVersion in showDeviceInfo. onResume compares it with the current deviceInfo
     * to detect that an upgrade has finished since the header was filled.
     */
    private var needsUpgrade = false
    private var userCountLimited: Boolean = false
    /**
     * Captured when the activity object is constructed, so AppSession must already hold the device
     * id before the activity is instantiated.
     */
    private val deviceId: String = AppSession.getInstance().deviceId
    private var useWebConfig = false
    /**
     * Comes from the launching intent; when false, showForceUpgradeTips returns without showing
     * anything.
     */
    private var checkUpgradeOnStart: Boolean = false
    /**
     * Stays -1 until the first updateLineStatus call. The footer click passes it to the
     * line-switch screen, so that screen receives -1 if it opens before any status has arrived.
     */
    private var lineSwitchStatus = -1

    /**
     * The protocol check runs only once, on the first access of presenter. A later change to the
     * session's protocol flag does not swap the presenter for this activity.
     */
    private val presenterLazy = lazy<Axiom2SettingPresenter> {
        if(AppSession.getInstance().isV2Protocol()){
            Axiom2SettingPresenterV2(this, this)
        }else {
            Axiom2SettingPresenter(this, this)
        }
    }

    val presenter: Axiom2SettingPresenter by presenterLazy


    override fun showDeviceName(name: String) {
        deviceNameTv?.text = name
    }

    /**
     * Builds the footer on the first call and reuses its views on every later call. It then maps
     * the status code to the visibility of the spinner, the status text and the retry link. A code
     * outside 0, 1, 3 and 4 leaves the views as the previous call set them. Example: a first call
     * with 4 inflates the footer and shows only the spinner; a later call with 1 hides the spinner
     * and shows the enabled text.
     */
    override fun updateLineStatus(status: Int) {
        // Stored before the footer work so that the footer click listener always forwards the most
        // recent status.
        lineSwitchStatus = status
        // Guards the one-time inflation; adding the footer again would attach a second copy to the
        // adapter.
        if (null == footerView){
            footerView = LayoutInflater.from(this).inflate(R.layout.footer_setting_axiom2_component, null)
            progressBar = footerView?.findViewById(R.id.progressbar)
            lineStatusTv = footerView?.findViewById(R.id.tv_line_status)
            retryTv = footerView?.findViewById(R.id.retry)
            // With line switching disabled, only the line row is hidden; the retry link below is
            // still wired.
            if (Config.lineSwitchEnabled) {
                // The chosen status returns through onActivityResult under request code 101, which
                // calls updateLineStatus again.
                footerView?.findViewById<LinearLayout>(R.id.ly_line)?.setOnClickListener {
                    //跳转到当前线路切换界面.
                    ARouter.getInstance().navigation(Axiom2Service::class.java).gotoLineSwitchForResult(this@Axiom2SettingActivity, lineSwitchStatus, AppSession.getInstance().deviceId, 101)
                }
            } else {
                footerView?.findViewById<LinearLayout>(R.id.ly_line)?.visibility= View.GONE
            }
            footerView?.findViewById<TextView>(R.id.retry)?.setOnClickListener {
                // Only asks the presenter to query again; the view changes only when
                // updateLineStatus is next called.
                presenter.refreshLineStatus()
            }
            optionAdapter.addFooterView(footerView)
        }

        when(status){
            0 -> {
                //未启用
                progressBar?.visibility = View.GONE
                lineStatusTv?.visibility = View.VISIBLE
                lineStatusTv?.setText(R.string.ax2_hostdef_disable)
                retryTv?.visibility = View.GONE
            }
            1 -> {
                //已启用
                progressBar?.visibility = View.GONE
                lineStatusTv?.visibility = View.VISIBLE
                lineStatusTv?.setText(R.string.enabled)
                retryTv?.visibility = View.GONE
            }
            3 -> {
                //获取状态失败.
                progressBar?.visibility = View.GONE
                lineStatusTv?.visibility = View.GONE
                retryTv?.visibility = View.VISIBLE
            }
            4 -> {
                //显示正在获取
                progressBar?.visibility = View.VISIBLE
                lineStatusTv?.visibility = View.GONE
                retryTv?.visibility = View.GONE
            }
        }
    }

    /**
     * Only ever makes the prompt visible; nothing in this class hides it again.
     */
    override fun showOfflinePrompt() {
        val tvOfflinePrompt = findViewById<TextView>(R.id.offline_prompt)
        tvOfflinePrompt.visibility = View.VISIBLE
    }

    /**
     * The setup order matters. Extras and device info are read first, then the header, adapter and
     * listeners are wired, then the device-status stream is subscribed. presenter.load runs last,
     * so its callbacks find the views and the adapter already in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_axiom2_component)
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods receive
        // events only while the activity exists.
        EventBus.getDefault().register(this)
        fromNet = intent.getBooleanExtra("from_net_key", true)
        userCountLimited = intent.getBooleanExtra("user_count_limit_key", false)
        checkUpgradeOnStart = intent.getBooleanExtra("check_upgrade_key", false)
        DeviceRepository.attach(this)
        // May be null; every later use of the field checks for null or falls back to a default.
        deviceInfo = ARouter.getInstance().navigation(Axiom2Service::class.java).getHCDeviceInfo(deviceId)
        // Copies the version and the web-config flag into AppSession, where other code reads them.
        // The AP reconfig branch below, for example, reads AppSession.useWebConfig.
        AppSession.getInstance().deviceVersion = deviceInfo?.version
        useWebConfig = deviceInfo?.useWebConfig ?: false
        AppSession.getInstance().useWebConfig = useWebConfig
        findViewById<TitleBar>(R.id.title_bar).setOnBackClickListener { this.onBackPressed() }
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.hc_settings)
        findViewById<TextView>(R.id.deleteDeviceTv).setOnClickListener {
            val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
            val appType = service.getAppType()
            // When the app type is 1 and the device is online and not shared, the subsystem status
            // is fetched first and the reply goes to SubsysStatusObserver. An offline or shared
            // device skips that request and goes straight to tryDeleteDevice(false). Any other app
            // type hands deletion to the service.
            if(appType == 1){
                if(deviceInfo?.isOnline == true && deviceInfo?.isShared != true){
                    // Inside apply, view and subscribeRequest resolve to presenter members, and
                    // this is the presenter.
                    presenter.apply {
                        view.showWaitingDialog()
                        val observable = Axiom2HttpUtil.getSubsysStatus(deviceId)
                        subscribeRequest(observable, SubsysStatusObserver(this, view))
                    }
                }else {
                    tryDeleteDevice(false)
                }
            }else {
                service.deleteDevice(this, AppSession.getInstance().deviceId)
            }
        }
        val settingRv = findViewById<RecyclerView>(R.id.settingRv)
        settingRv.layoutManager = LinearLayoutManager(this)

        val headerView = LayoutInflater.from(this).inflate(R.layout.header_setting_axiom2_component, null)
        deviceImageView = headerView.findViewById(R.id.device_image)
        deviceNameTv = headerView.findViewById(R.id.device_name)
        editNameIv = headerView.findViewById(R.id.edit_name_iv)
        deviceModelTv = headerView.findViewById(R.id.deviceModelTv)
        deviceSnTv = headerView.findViewById(R.id.deviceSnTv)
        deviceVersionTv = headerView.findViewById(R.id.deviceVersionTv)
        // Renaming needs a non-null deviceInfo that reports canEditName. Otherwise the name is not
        // clickable and its compound drawables are cleared.
        val editable = deviceInfo != null && deviceInfo?.canEditName ?: false
        if(editable){
            deviceNameTv?.setOnClickListener {
                val name = deviceNameTv?.text.toString()
                showRenameDialog(name)
            }
        } else {
            // Clearing all four drawable slots removes the icon beside the name, so a device that
            // cannot be renamed shows no edit hint.
            deviceNameTv?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        optionAdapter.addHeaderView(headerView)

        settingRv.adapter = optionAdapter

        // The label itemClick lets the remote-log branch leave the whole listener with
        // return@itemClick.
        optionAdapter.onItemClickListener = itemClick@{ _, _, position ->
            val settingItem = optionList[position]
            // Only item type 1 is handled, and it is cast to SwitchSettingItem. Other item types
            // fall through with no action.
            when(settingItem.getItemType()){
                1 -> {
                    val switchItemId = (settingItem as SwitchSettingItem).settingType
                    when(switchItemId){
                        // For app types other than 2, this opens the local maintenance activity.
                        // For type 2 it routes through the service with the serial and the
                        // logOrStateCheck permission, which defaults to false when the permission
                        // is missing, and does nothing if deviceInfo is null.
                        22 -> { // SettingTypeEnum.DeviceMaintain
                            val appType = ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType()
                            if (appType != 2) {
                                val intent = Intent(this, DeviceMaintainActivity::class.java)
                                startActivity(intent)
                            }else if(null != deviceInfo){
                                ARouter.getInstance().navigation(Axiom2Service::class.java).goToDeviceMaintain(this, deviceInfo!!.deviceSerial, presenter.userPermission?.remotePermission?.logOrStateCheck ?: false)
                            }
                        }
                        23 -> { // SettingTypeEnum.DeviceUpdate
                            val appType = ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType()
                            if (appType != 2) {
                                val tpPresenter = presenter
                                // Reads presenter.deviceInfo rather than the activity's copy. With
                                // no new version reported, it shows the already-newest toast
                                // instead of navigating.
                                if (tpPresenter.deviceInfo?.hasNewVersion == true){
                                    ARouter.getInstance().navigation(Axiom2Service::class.java).gotoUpgradeOneDevice(tpPresenter.context, tpPresenter.deviceId)
                                }else {
                                    tpPresenter.view.showToast(R.string.version_newest)
                                }
                            }else if(null != deviceInfo){
                                ARouter.getInstance().navigation(Axiom2Service::class.java).goToDeviceUpdate(this, deviceInfo!!.deviceSerial)
                            }
                        }
                        1 -> { // SettingTypeEnum.User
                            // An operator is sent straight to their own detail page, with the
                            // session username and the Operator level name as extras. Every other
                            // level sees the user list.
                            if(AppSession.getInstance().isOperator){
                                val intent = Intent(
                                    this,
                                    UserDetailActivity::class.java
                                )
                                intent.putExtra(
                                    "user_name_key",
                                    AppSession.getInstance().username
                                )
                                intent.putExtra(
                                    "user_type_key",
                                    UserLevelEnum.Operator.name
                                )
                                startActivity(intent)
                            }else {
                                startActivity(Intent(this, UserListActivity::class.java))
                            }
                        }
                        13 -> { // SettingTypeEnum.ReceiveAlarmCenter
                            // Uses the web-config flag fixed in onCreate, so a change to
                            // deviceInfo afterwards does not switch this entry between the web
                            // page and the native screen.
                            val webConfig = useWebConfig
                            if (webConfig) {
                                WebConfigActivity.start(
                                    this,
                                    2
                                )
                            } else {
                                startActivity(Intent(this,
                                    ArcConfigActivity::class.java))
                            }
                        }
                        5 -> { // SettingTypeEnum.SystemConfig
                            startActivity(Intent(this, SystemConfigActivity::class.java))
                        }
                        6 -> { // SettingTypeEnum.SystemOption
                            val intent = Intent(this, SystemOptionActivity::class.java)
                            // Forwards the presenter's flag so the options screen knows whether
                            // only the system volume can be set.
                            intent.putExtra("intent_only_support_sys_volume", presenter.onlySupportSysVolume) //只支持设置系统音量
                            startActivity(intent)
                        }
                        28 -> { // SettingTypeEnum.IpcManagement
                            WebConfigActivity.start(
                                this,
                                4
                            )
                        }
                        29 -> { // SettingTypeEnum.VideoParameter
                            startActivity(Intent(this,
                                EventVideoSettingActivity::class.java))
                        }
                        10 -> { // SettingTypeEnum.MobileNetwork
                            startActivity(Intent(this,
                                SimListActivity::class.java))
                        }
                        12 -> { // SettingTypeEnum.MsgPush
                            startActivity(Intent(this,
                                PushActivity::class.java))
                        }
                        2 -> startActivity( // SettingTypeEnum.Card
                            Intent(this, CardListActivity::class.java)
                        )
                        24 -> { // SettingTypeEnum.DeviceRestart
                            // Reboots only after the user confirms. The request runs on the
                            // background scheduler, and RebootObserver receives the result on the
                            // main thread after the waiting dialog is shown.
                            val dialog = AlertDialog.Builder(this)
                                .setMessage(R.string.axiom_reboot_alert)
                                .setPositiveButton(R.string.hc_public_ok) { _, _ ->
                                    showWaitingDialog()
                                    // Shadows the field of the same name and re-reads the id from
                                    // AppSession when the user confirms.
                                    val deviceId = AppSession.getInstance().deviceId
                                    Axiom2HttpUtil.reboot(deviceId)
                                        .subscribeOn(BackgroundSchedulers.backgroundScheduler)
                                        .observeOn(UiSchedulers.main())
                                        .subscribe(RebootObserver(this))
                                }
                                .setNegativeButton(R.string.hc_public_cancel, null)
                                .create()
                            dialog?.show()
                        }
                        14 -> { // SettingTypeEnum.WiredNetwork
                            // The local copy lets Kotlin smart-cast the mutable property. Without
                            // deviceInfo the tap does nothing.
                            val deviceInfo = this.deviceInfo
                            if(null != deviceInfo){
                                val intent =
                                    Intent(this, WiredNetworkActivity::class.java)
                                intent.putExtra("device_serial", deviceInfo.deviceSerial)
                                startActivity(intent)
                            }
                        }
                        11 -> { // SettingTypeEnum.WifiChange
                            val deviceInfo = this.deviceInfo
                            if(null != deviceInfo){
                                val intent = Intent(this, WifiChangeActivity::class.java)
                                // This screen takes the serial under the EXTRA_DEVICE_ID key,
                                // while the wired and cloud screens take it under device_serial.
                                intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfo.deviceSerial)
                                startActivity(intent)
                            }
                        }
                        15 -> { // SettingTypeEnum.CloudService
                            val deviceInfo = this.deviceInfo
                            if(null != deviceInfo){
                                val intent =
                                    Intent(this, EzvizNetworkActivity::class.java)
                                intent.putExtra("device_serial", deviceInfo.deviceSerial)
                                startActivity(intent)
                            }
                        }
                        16 -> { // SettingTypeEnum.EventEmailPush
                            startActivity(Intent(this, EmailPushActivity::class.java))
                        }
                        17 -> { // SettingTypeEnum.SimBalance
                            startActivity(Intent(this, USSDActivity::class.java))
                        }
                        18 -> { // SettingTypeEnum.FTP
                            startActivity(Intent(this, FTPActivity::class.java))
                        }
                        19 -> { // SettingTypeEnum.UPNP
                            WebConfigActivity.start(
                                this,
                                3
                            )
                        }
                        20 -> { // SettingTypeEnum.IntercomService
                            WebConfigActivity.start(
                                this,
                                5
                            )
                        }
                        25 -> { // SettingTypeEnum.OnlineUpgrade
                            val intent = Intent(this,
                                DeviceUpgradeActivity::class.java)
                            intent.putExtra("user_id_key", presenter.userId)
                            startActivity(intent)
                        }
                        26 -> { // SettingTypeEnum.RemoteLog
                            // Looks in the system_config preferences, under the remote_log key,
                            // for a JSON list of cached entries. isLoginCache becomes true when
                            // any entry's username equals the current session user.
                            val lastLogName = AppSession.getInstance().username
                            val sharedPreferences = getSharedPreferences("system_config",
                                MODE_PRIVATE)
                            var isLoginCache = false
                            val logCache = sharedPreferences.getString("remote_log", null)
                            if(!TextUtils.isEmpty(logCache)){
                                val list: ArrayList<RemoteLogCacheInfo?> = JsonUtils.fromJson(
                                    logCache,
                                    RemoteLogCacheListType().type
                                )
                                // return@forEach only skips to the next element rather than
                                // stopping the loop, but the flag cannot be reset, so the outcome
                                // is the same.
                                list.forEach {
                                    if(it?.username == lastLogName){
                                        isLoginCache = true
                                        return@forEach
                                    }
                                }
                            }
                            val authorizationDetail = presenter.authorizationDetail
                            // The enable prompt appears only when no cache entry matches and the
                            // authorization detail is missing or its status is not 1. Example: no
                            // cache and status 0 shows the prompt; a matching cache entry opens
                            // the collection screen directly, whatever the status.
                            if(!isLoginCache && (null == authorizationDetail || 1 != authorizationDetail.status)){
                                val builder = AlertDialog.Builder(this)
                                    .setMessage(R.string.remote_log_config_open_alert)
                                    .setNegativeButton(R.string.hc_public_cancel) { dialog, _ -> dialog.dismiss() }
                                    .setPositiveButton(R.string.go_to_turnon_key)
                                    { _, _ ->
                                        val deviceInfo = this.deviceInfo
                                        if(null != deviceInfo){
                                            // Records the status through RemoteLogHelper before
                                            // opening the collection screen, and only when
                                            // deviceInfo is non-null.
                                            RemoteLogHelper.saveRemoteLogStatus(AppSession.getInstance().username, true, this)
                                            val deviceSerial = deviceInfo.deviceSerial
                                            val intent = Intent()
                                            intent.putExtra("device_serial", deviceSerial)
                                            intent.setClass(this, RemoteLogCollectionActivity::class.java)
                                            // Request code 111 brings the on/off result back to
                                            // onActivityResult, which relabels the RemoteLog
                                            // switch item.
                                            startActivityForResult(intent, 111)
                                        }
                                    }.create()
                                builder?.show()
                                // Leaves the listener so the direct navigation below does not also
                                // run after the prompt is shown.
                                return@itemClick
                            }
                            val deviceInfo = this.deviceInfo
                            if(null != deviceInfo) {
                                val intent = Intent()
                                intent.putExtra("device_serial", deviceInfo.deviceSerial)
                                intent.setClass(this, RemoteLogCollectionActivity::class.java)
                                startActivityForResult(intent, 111)
                            }
                        }
                    }
                }
            }
        }

        // Child clicks count only on the row view setting_parent_rl, and that item is cast to
        // ActionSettingItem.
        optionAdapter.onItemChildClickListener = { _, view, position ->
            if (view.id == R.id.setting_parent_rl) {
                val itemId = (optionList[position] as ActionSettingItem).settingType
                when(itemId){
                    7 ->{ // SettingTypeEnum.Subsystem
                        val intent = Intent(this, SubsystemMaintainActivity::class.java)
                        startActivity(intent)
                    }
                    8 ->{ // SettingTypeEnum.Wifi
                        val tPresenter = presenter
                        // The session flag is set before the AP-mode screen opens. The model falls
                        // back to an empty string when presenter.deviceInfo is null.
                        AppSession.getInstance().isApReconfig = true
                        ARouter.getInstance().navigation(Axiom2Service::class.java).openApModeScreenByReconfig(
                            tPresenter.context as Activity,
                            tPresenter.deviceId,
                            tPresenter.deviceInfo?.model ?: "",
                            AppSession.getInstance().useWebConfig
                        )
                    }
                    30 ->{ // SettingTypeEnum.TrustService
                        val tPresenter = presenter
                        // A hosted device, or a trustStatus of 1, opens the installer permission
                        // detail. A device waiting for trust opens the waiting page, titled with
                        // the device name or the id when the name is null. All other cases open
                        // the hosting page.
                        if(tPresenter.deviceInfo?.isHosted == true || tPresenter.trustStatus == 1){
                            ARouter.getInstance().navigation(Axiom2Service::class.java).toInstallerPermissionDetail(tPresenter.context as Activity, tPresenter.deviceId)
                        }else if(tPresenter.deviceInfo?.isWaitingForTrust == true){
                            ARouter.getInstance().navigation(Axiom2Service::class.java).toDeviceSettingWaitForTrust(tPresenter.context as Activity, tPresenter.deviceId, tPresenter.deviceInfo?.deviceName ?: tPresenter.deviceId)
                        }else {
                            ARouter.getInstance().navigation(Axiom2Service::class.java).toHostingDevicePage(tPresenter.context as Activity, tPresenter.deviceId)
                        }
                    }
                }
            }
        }

        // Status updates are produced on the background scheduler and delivered on the main thread
        // to DeviceStatusObserver. The subscription is handed to addDisposable as soon as it is
        // made.
        DeviceRepository.observeDeviceStatus()
            .subscribeOn(BackgroundSchedulers.backgroundScheduler)
            .observeOn(UiSchedulers.main())
            .doOnSubscribe { addDisposable(it) }
            .subscribe(DeviceStatusObserver(this))

        // Loads the guide items only when none are held yet, so reopening the screen reuses the
        // items already loaded.
        if(GuideManager.items.isEmpty()) {
            GuideManager.load(this)
        }
        presenter.load()
    }

    /**
     * Unregisters from EventBus, matching the registration in onCreate, and detaches this activity
     * from GuideManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        GuideManager.detach(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(dev: DeleteDeviceEvent){
        // Any DeleteDeviceEvent posted while this screen is registered makes the presenter delete
        // the current device.
        presenter.deleteDevice()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshConvergeStatus(refresh: RefreshAX2DeviceSetting){
        val tPresenter = presenter
        val hcDeviceInfo = ARouter.getInstance().navigation(Axiom2Service::class.java).getHCDeviceInfo(tPresenter.deviceId)
        tPresenter.deviceInfo = hcDeviceInfo
        if (hcDeviceInfo != null) {
            tPresenter.view.onDeviceInfoRefreshed(hcDeviceInfo)
        }
    }

    /**
     * On returning, clears the NEW markers when the header first reported an upgrade and the
     * current deviceInfo no longer reports one. Example: needsUpgrade is true and hasNewVersion is
     * now false, so the version text is rewritten and the DeviceUpdate tag is cleared.
     */
    override fun onResume() {
        super.onResume()
        deviceInfo?.let { deviceInfo ->
            if (deviceInfo.hasNewVersion != true && needsUpgrade) {
                deviceVersionTv?.text =
                    String.format("%s: %s", getString(R.string.detail_version), deviceInfo.version)
                var needRefresh = false
                for (settingItem: SettingItem in optionList) {
                    if (settingItem is ActionSettingItem) {
                        // The ProjectMaintain tag is cleared without setting needRefresh, so on
                        // its own it is not redrawn until another change notifies the adapter.
                        if (settingItem.settingType == 21){ // SettingTypeEnum.ProjectMaintain
                            settingItem.showNewTag = false
                            continue
                        }
                    }
                    if(settingItem is SwitchSettingItem){
                        val switchItemId = settingItem.settingType
                        if(switchItemId == 23){ // SettingTypeEnum.DeviceUpdate
                            settingItem.showNewTag = false
                            needRefresh = true
                        }
                    }
                }
                if (needRefresh)
                    optionAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Stores the new info, finds the first TrustService action item, sets its status text from
     * isHosted, and redraws the list even when no such item exists.
     */
    override fun onDeviceInfoRefreshed(deviceInfo: DeviceInfo) {
        this.deviceInfo = deviceInfo
        var installerSettingItem: ActionSettingItem? = null
        for(settingItem: SettingItem in optionList) {
            if(settingItem is ActionSettingItem){
                if(settingItem.settingType == 30){ // SettingTypeEnum.TrustService
                    installerSettingItem = settingItem
                    break
                }
            }
        }
        if(deviceInfo.isHosted){
            installerSettingItem?.statusText = getString(R.string.device_setting_status_authorize)
        } else {
            installerSettingItem?.statusText = ""
        }
        optionAdapter.notifyDataSetChanged()
    }

    /**
     * Copies into the existing list, because the adapter holds this instance; assigning a new list
     * would leave the adapter showing stale rows.
     */
    override fun showOptionList(optionList: MutableList<SettingItem>) {
        this.optionList.clear()
        this.optionList.addAll(optionList)
         optionAdapter.notifyDataSetChanged()
    }

    /**
     * Only RESULT_OK results are acted on; a cancelled line-switch or remote-log screen leaves the
     * footer and the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode){
            Activity.RESULT_OK -> {
                when(requestCode){
                    101 -> {
                        // A missing intent or extra yields 0, which updateLineStatus shows as the
                        // disabled state.
                        val status = data?.getIntExtra("line_switch_status", 0) ?: 0
                        updateLineStatus(status)
                    }
                    111 -> {
                        // Null when no data came back; anything other than true is shown as
                        // disabled.
                        val remoteOpen = data?.getBooleanExtra("key_remote_log_open", false)
                        //刷新界面.
                        val logSwitchSetting = optionAdapter.data?.firstOrNull {
                            if (it.getItemType() == 1) {
                                (it as SwitchSettingItem).settingType == 26 // SettingTypeEnum.RemoteLog
                            } else {
                                false
                            }
                        }
                        if (logSwitchSetting != null) {
                            (logSwitchSetting as SwitchSettingItem).valueText = if(remoteOpen == true) getString(R.string.enabled) else getString(R.string.disabled)
                        }
                        optionAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }


    /**
     * When isArm is true, this shows the armed toast and stops. Otherwise it reloads device info
     * and checks, in order, for an offline shared device, a tenant device and a hosted device, and
     * finally shows the ordinary confirmation. On confirming, an online device goes to the
     * verification dialog, while an offline one is deleted through the presenter at once.
     */
    override fun tryDeleteDevice(isArm:Boolean){
        if(isArm){
            //需要先撤防才能删除设备.
            showToast(R.string.ax2_armed_tip)
        }else {
            // Fresh info is read here instead of the cached field, so the checks use the latest
            // online, shared and hosting flags.
            val deviceInfo = ARouter.getInstance().navigation(Axiom2Service::class.java)
                .getHCDeviceInfo(deviceId)
            // Example: a shared device that is offline gets the not-online toast, while a shared
            // device that is online falls through to the last branch with the quit-share message.
            if (deviceInfo?.isOnline != true && deviceInfo?.isShared == true) {
                showToast(R.string.the_device_not_online)
            } else if (deviceInfo?.isTenantDevice == true && deviceInfo.isShared != true) {
                showToast(R.string.tenant_device_cannot_delete)
            } else if (deviceInfo?.isHosted == true && deviceInfo.isShared != true) {
                // Non-shared hosted devices get a separate warning dialog. deviceInfo is
                // smart-cast to non-null inside this branch.
                AlertDialog.Builder(this)
                    .setTitle(R.string.hc_btn_ensure)
                    .setMessage(getString(R.string.delete_hosted_device_alert))
                    .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
                    .setPositiveButton(R.string.hc_btn_ensure) { _, _ ->
                        if (deviceInfo.isOnline){
                            showVerifyDialog()
                        } else {
                            presenter.deleteDevice()
                        }
                    }
                    .create()?.show()
            } else {
                // Shared devices see the quit-share text, and all other devices see the delete
                // text. A null deviceInfo reaches this branch and, on confirming, is deleted
                // without verification.
                AlertDialog.Builder(this)
                    .setMessage(
                        getString(
                            if (deviceInfo?.isShared == true)
                                R.string.quite_share_tips
                            else
                                R.string.detail_del_device_btn_tip
                        )
                    )
                    .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
                    .setPositiveButton(R.string.hc_btn_ensure) { _, _ ->
                        if (deviceInfo?.isOnline == true){
                            showVerifyDialog()
                        } else {
                            presenter.deleteDevice()
                        }
                    }.create()?.show()
            }
        }
    }

    /**
     * Blank input shows a toast and reopens the dialog with the original name. Otherwise
     * modifyDeviceName runs on the task scheduler, and RenameObserver receives the result and the
     * new text on the main thread.
     */
    fun showRenameDialog(name:String){
        val dialog = InputDialog(this, object : InputDialog.Callback {
            override fun onConfirm(text: String?) {
                if (text.isNullOrBlank()) {
                    showToast(R.string.kErrorDeviceNameNull)
                    this@Axiom2SettingActivity.showRenameDialog(name)
                }else {
                    presenter.apply {
                        view.showWaitingDialog()
                        Observable.fromCallable {
                            // modifyDeviceName resolves to the presenter because of the enclosing
                            // apply, and it runs off the main thread.
                            modifyDeviceName(text)
                        }.subscribeOn(BackgroundSchedulers.taskScheduler)
                            .observeOn(UiSchedulers.main())
                            .subscribe(RenameObserver(this, text))
                    }
                }
            }

            override fun cancel() {}

        })
        dialog.alertDialog.setTitle(R.string.ax2_device_name)
        dialog.setNegativeText(R.string.hc_public_cancel)
        dialog.setPositiveText(R.string.hc_public_ok)
        dialog.setHint(getString(R.string.detail_modify_device_name_limit_tip, 32))
        // The 32-character limit matches the number placed in the hint text above.
        dialog.setMaxLength(32)
        dialog.limitInput = true
        dialog.create()
        dialog.show(name)
    }

    /**
     * Does nothing unless the launching intent asked for the upgrade check. Installers get the
     * ax2_operator_forceupgrade_tips message. Other users get the installer message when isGuard
     * is true or firstInstall equals 1. Otherwise, users whose upgrade permission allows it get a
     * prompt whose positive button opens the single-device upgrade.
     */
    override fun showForceUpgradeTips(isGuard: Boolean, isInstaller: Boolean, firstInstall: Int) {
        if (!checkUpgradeOnStart) return
        if(isInstaller){
            DialogUtils.showWithPositiveButton(AlertDialog.Builder(this)
                .setTitle(R.string.ax2_important_prompt)
                .setMessage(R.string.ax2_operator_forceupgrade_tips), R.string.hc_public_ok, null)
        }else {
            if (isGuard || firstInstall == 1) {
                DialogUtils.showWithPositiveButton(
                    AlertDialog.Builder(this)
                        .setTitle(R.string.ax2_important_prompt)
                        .setMessage(R.string.ax2_installer_forceupgrade_tips), R.string.hc_public_ok, null)

            } else {
                val permission = AppSession.getInstance().remotePermission
                // A missing permission object, or a missing upgrade field, counts as allowed, so
                // the prompt is shown.
                val upgrade: Boolean = permission?.upgrade ?: true
                if (upgrade)
                    DialogUtils.showWithNegativeButton(
                        AlertDialog.Builder(this)
                            .setTitle(R.string.ax2_important_prompt)
                            .setMessage(R.string.ax2_add_forceupgrade_tips)
                            .setPositiveButton(R.string.ax2_forceupgrade_next, DialogInterface.OnClickListener { _, _ ->
                                ARouter.getInstance().navigation(Axiom2Service::class.java).gotoUpgradeOneDevice(this, deviceId)
                            }), R.string.hc_public_cancel, null)
            }
        }
    }

    /**
     * needsUpgrade is recorded here for onResume, and the header is filled. The model line prefers
     * displayModel and falls back to model, and the delete button is hidden when canDelete is
     * false.
     */
    override fun showDeviceInfo(info: DeviceInfo) {
        needsUpgrade = info.hasNewVersion ?: false
        val model = info.toDeviceModel()
        deviceImageView?.setImageResource(model.settingImgResId)
        deviceNameTv?.text = info.deviceName
        deviceModelTv?.text = String.format("%s: %s", getString(R.string.pyronix_text_device_model), info.displayModel ?: info.model)
        deviceSnTv?.text = getString(R.string.scan_device_serial_no) + info.deviceSerial
        deviceVersionTv?.text = String.format("%s: %s", getString(R.string.detail_version), info.version)
        findViewById<TextView>(R.id.deleteDeviceTv).visibility = if (!info.canDelete) View.GONE else View.VISIBLE
    }


    /**
     * Builds the arguments with the session device id, action type 4 and the light-weight flag,
     * which defaults to 0 when deviceInfo is null. The routed page is cast to a DialogFragment and
     * shown with the activity's fragment manager.
     */
    fun showVerifyDialog(){
        val arguments = Bundle()
        arguments.putString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", AppSession.getInstance().deviceId)
        arguments.putInt("com.hikvision.hikconnect.EXTRA_ACTION_TYPE", 4)
        arguments.putInt("com.hikvision.hikconnectEXTRA_SUPPORT_LIGHT_WEIGHT", deviceInfo?.supportLightWeight ?: 0)

        val dialog =  ARouter.getInstance().build("/alarmHost/verify")
            .navigation() as DialogFragment
        dialog.arguments = arguments
        dialog.show(supportFragmentManager, "dialogFragment")
    }


}
