/*
 * Runs the VIS live-play page. onViewCreated resolves the device from the arguments, installs
 * VisComponentManager, the window-mode layout manager and VisLivePlayAdapter, turns each
 * convertible camera into a LivePlaySource and scrolls to the requested channel. A CountdownTimer
 * limits free playback, counting only while some PlayView is PLAYING, and posts its warning and
 * time-up dialogs to the main thread. DeviceDisableEvent arrives over EventBus, and paused
 * together with lastDeviceSerial defers the disabled dialog to onResume when the event lands in
 * the background. The top margin switches between 0 dp and 44 dp with orientation.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.ScrollPlayLayout
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.routertemp.api.constant.Constant
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.utils.Utils
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CameraSourceInfo
import unnamed.CommonDialog
import unnamed.CountdownTimer
import unnamed.DeviceDisableEvent
import unnamed.GlobalSettings
import unnamed.Logger
import unnamed.SimpleCameraPairs
import unnamed.VisPlayLayoutListener

open class VisLivePlayFragment : PlayFragment() {

    private var deviceInfo: DeviceInfoExt? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var channelNo: Int = 1

    /**
     * Set in onPause and cleared in onResume, this decides whether a disable event shows its
     * dialog at once or is parked in lastDeviceSerial.
     */
    private var paused: Boolean = false
    /**
     * An empty value means no disable event is pending, and onResume compares it with the current
     * device serial.
     */
    private var lastDeviceSerial: String = ""

    private var freeTimeChecker: CountdownTimer? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape removes the 44 dp gap above the player container and portrait restores it.
        // setTopMargin also skips unchanged values, so these checks only avoid the call.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            if (topMarginDp != 0) {
                setTopMargin(0)
            }

        } else {
            if (topMarginDp != 44) {
                setTopMargin(44)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)

        // 设备id
        val deviceId: String? = arguments?.getString("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        // 通道号
        channelNo = arguments?.getInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO") ?: 1
        // 设备

        if (!deviceId.isNullOrEmpty()) {
            // With a null or empty id, deviceInfo stays null and the deviceInfo!! further down
            // throws, so a device id is a precondition of this setup.
            deviceInfo =
                DeviceManager.getDevice(deviceId).local() as DeviceInfoExt
        }
        // The margin is dropped at creation only when the configuration is already landscape while
        // the app is not in landscape mode.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !Constant.isLandscapeMode) {
            setTopMargin(0)
        }

        setComponentManager(VisComponentManager(this))
        val layoutManager = VisWindowModeLayoutManager(context!!)
        setLayoutManagerAndAdapter(layoutManager, VisLivePlayAdapter(context!!))
        val tmtSwitchWindowMode = deviceInfo?.deviceSupport?.supportSceneSwitch == 1
        // Online devices reporting supportSceneSwitch == 1 give the layout manager 32 dp,
        // converted to pixels, as extraSpace.
        if (tmtSwitchWindowMode && deviceInfo?.isOnline == true) {
            layoutManager.extraSpace = Utils.dp2px(context!!, 32f)
        }
        val pageAdapter = pageAdapter
        // Cameras that SimpleCameraPairs or CameraSourceInfo cannot convert yield null and are
        // dropped, so the list can be shorter than the camera count and positions then count only
        // the kept cameras.
        val list = deviceInfo!!.getCameraInfoExts()
            .mapNotNull {
                SimpleCameraPairs.fromCameraInfo(it.cameraInfoEx)
            }.mapNotNull {
                CameraSourceInfo.create(it)
            }.map {
                LivePlaySource().apply {
                    sourceInfo = it
                }
            }
        pageAdapter.setSources(list)
        this.view!!.findViewById<ScrollPlayLayout>(R.id.play_layout).addScrollListener(VisPlayLayoutListener(this))

        getPlayLayout().setCanDragChild(false)

        adjustPlayLayoutDivider()
        // Channels are 1-based and positions 0-based, so channel 3 scrolls to position 2.
        getPlayLayout().scrollToPosition(channelNo - 1)

        // 试用期倒计时设置 (a timer left by an earlier view of this fragment is stopped first)
        freeTimeChecker?.stop()
        freeTimeChecker = CountdownTimer(GlobalSettings.FREE_PLAY_TIME, object : CountdownTimer.PlayTimeCallback {
            override fun isPlaying(): Boolean {
                // Returns false once the fragment is detached, and otherwise true as soon as any
                // current PlayView child reports PLAYING.
                return if (isAdded) {
                    val childCount = getPlayLayout().childCount
                    if (childCount > 0) {
                        for (i in 0 until childCount) {
                            val view = getPlayLayout().getChildAt(i)
                            if (view is PlayView) {
                                if (view.playController?.playStatus == PlayStatus.PLAYING) {
                                    return true
                                }
                            }
                        }
                    }
                    false
                } else {
                    false
                }
            }

            override fun onThirtyMinutesLeft() {
                // Each dialog is posted through mainHandler so that it is built on the main
                // thread, whatever thread the timer calls from.
                mainHandler.post {
                    showFreeTime30Dialog()
                }
            }

            override fun onFiveMinutesLeft() {
                mainHandler.post {
                    showFreeTime5Dialog()
                }
            }

            override fun onTimeUp() {
                mainHandler.post {
                    showFreeTime0Dialog()
                }
            }

            private fun showFreeTime5Dialog() {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.free_time_5)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create().show()
            }

            private fun showFreeTime30Dialog() {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.free_time_30)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create().show()
            }

            // Unlike the two warnings, confirming this dialog finishes the activity, and the
            // players are refreshed right after it is shown.
            private fun showFreeTime0Dialog() {
                val builder = AlertDialog.Builder(activity)
                    .setMessage(R.string.free_time_0)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { _, _ ->
                        activity?.finish()
                    }
                builder.create().show()
                refreshPlayers()
            }
        })
        freeTimeChecker?.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vis_live_play_fragment, container, false)
    }

    override fun getPlayLayout(): ScrollPlayLayout {
        // This throws if it is called before the view exists or after it is destroyed, because a
        // null from view?.findViewById fails the cast to the non-null type.
        return view?.findViewById<ScrollPlayLayout>(R.id.play_layout) as ScrollPlayLayout
    }

    /**
     * Holds the last applied margin in dp, starting at 44, the portrait value used in
     * onConfigurationChanged.
     */
    private var topMarginDp: Int = 44

    private fun adjustPlayLayoutDivider() {
        // Only landscape mode reattaches the play layout's constraint to
        // vis_message_player_divide_line; otherwise the layout params stay as inflated.
        if (!Constant.isLandscapeMode) {
            return
        }
        val playLayout = getPlayLayout()
        val playLayLp = playLayout.layoutParams as ConstraintLayout.LayoutParams
        playLayLp.topToBottom = R.id.vis_message_player_divide_line
        playLayout.layoutParams = playLayLp
    }

    fun setTopMargin(targetValue: Int) {
        // The dp value is stored first and then converted to pixels, so 44 becomes 44 times the
        // display density. This needs a live view and context.
        if (topMarginDp != targetValue) {
            topMarginDp = targetValue

            val root =
                view!!.findViewById<ConstraintLayout>(R.id.live_play_container).layoutParams
                        as ViewGroup.MarginLayoutParams

            root.topMargin = Utils.dp2px(context!!, topMarginDp)
        }
    }

    private fun pauseAllPlayers() {
        // Pauses every PlayView currently attached except the one on channelNo, and returns at
        // once when the fragment is detached.
        if (!isAdded) return
        val count = getPlayLayout().childCount
        if (count > 0) {
            for (i in 0 until count) {
                val view = getPlayLayout().getChildAt(i)
                if (view is PlayView) {
                    val playSourceInfo = (view.playSource as? LivePlaySource)
                    if (playSourceInfo?.sourceInfo?.channelInfo?.channelNo == channelNo) {
                        // the current channel keeps playing
                        continue
                    }
                    view.playController?.pause(true)
                }
            }
        }
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    fun showDisabledDialog() {
        val builder = CommonDialog.Builder(context)
        builder.setTitle(R.string.disable_capabilitie_info)
        builder.setMessage(R.string.tmt_device_disable)
        builder.setPositiveButton(R.string.i_know) { d, _ ->
            finishOnConfirm(this, d, 0)
        }
        builder.create().show()
    }

    private fun finishOnConfirm(fragment: VisLivePlayFragment, di: DialogInterface, i: Int) {
        fragment.activity!!.finish()
        di.dismiss()
    }

    private fun pauseAllPlayersDelayed(fragment: VisLivePlayFragment) {
        // The delayed runnable from onResume lands here. Because pauseAllPlayers checks isAdded, a
        // run after detach does nothing.
        fragment.pauseAllPlayers()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeviceDisableEvent) {
        // Reacts only when the disabled list holds this page's serial. Players refresh at once,
        // but while the fragment is paused the dialog waits for onResume through the remembered
        // serial.
        if (!event.enabled && event.deviceSerials.contains(deviceInfo!!.deviceSerial)) {
            refreshPlayers()
            if (!paused) {
                showDisabledDialog()
            } else {
                lastDeviceSerial = deviceInfo!!.deviceSerial!!
            }
        }
    }

    override fun onResume() {
        paused = false
        super.onResume()
        // A remembered serial that equals the current device means a disable event arrived while
        // paused, so the deferred dialog is shown now.
        if (lastDeviceSerial.isNotEmpty() && lastDeviceSerial == deviceInfo?.deviceSerial) {
            Logger.d("VisLivePlayActivity", "正在预览的通道序列号：${deviceInfo!!.deviceSerial}")
            refreshPlayers()
            if (!paused) {
                showDisabledDialog()
                lastDeviceSerial = ""
            } else {
                lastDeviceSerial = deviceInfo!!.deviceSerial!!
            }
        } else {
            // In every other case, the attached players but the current channel's are paused 100 ms
            // after resuming, on the main looper.
            mainHandler.postDelayed({
                pauseAllPlayersDelayed(this)
            }, 100)
        }

    }

    override fun onDestroy() {
        // The timer is stopped in onDestroy, while EventBus is unregistered earlier in
        // onDestroyView to mirror its registration in onViewCreated.
        freeTimeChecker?.stop()
        freeTimeChecker = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

}
