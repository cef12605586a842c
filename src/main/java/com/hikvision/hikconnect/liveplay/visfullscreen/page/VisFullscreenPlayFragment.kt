/*
 * Shows one device camera fullscreen and enforces a free-play time limit. onViewCreated reads the
 * camera pair and aspect ratio from the arguments and builds at most one LivePlaySource. It also
 * wires the component manager, the window-mode layout manager and the adapter, then starts a
 * countdown whose callbacks post dialogs through the main-looper handler. The fragment is
 * registered on EventBus between onViewCreated and onDestroyView. When a DeviceDisableEvent names
 * this camera's device, play stops: in the foreground the disabled dialog is shown, otherwise the
 * serial is kept in lastDeviceSerial for onResume to act on. onDestroy stops and drops the timer.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayAdapter
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.CameraSourceInfo
import unnamed.CommonDialog
import unnamed.CountdownTimer
import unnamed.DeviceDisableEvent
import unnamed.GlobalSettings
import unnamed.Logger
import unnamed.PlayController

class VisFullscreenPlayFragment : PlayFragment() {
    /**
     * Runs the timer's dialog callbacks and the delayed pause in onResume on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    var deviceCameras: SimpleDeviceCameraPair? = null
    /**
     * Aspect ratio handed to the WindowModeLayoutManager. 0.75 is also the fallback when the
     * arguments bundle lacks "liveRatio".
     */
    var liveRatio: Float? = 0.75f
    /**
     * Created and started in onViewCreated, and stopped and cleared in onDestroy.
     */
    var freeTimeTask: CountdownTimer? = null

    // Serial of a device that was disabled while the disable dialog could not be shown yet
    var lastDeviceSerial: String? = ""

    /**
     * Uses view!!, so it works only while the fragment's view exists, between onCreateView and
     * onDestroyView.
     */
    override fun getPlayLayout(): PlayLayout {
        return view!!.findViewById(R.id.play_layout)
    }

    /**
     * Pauses each PlayView child of the play layout; children that are not PlayViews, that have no
     * controller, or that show the page's own camera are skipped.
     */
    private fun pauseAllPlayers() {
        val layout = playLayout
        for (i in 0 until layout.childCount) {
            val view: View = layout.getChildAt(i)
            if (view is PlayView) {
                // Only channel numbers are compared. A null on both sides, such as a non-live
                // source while deviceCameras is null, also counts as a match, and that view is
                // skipped.
                if ((view.playSource as? LivePlaySource)?.sourceInfo?.channelInfo?.channelNo ==
                    deviceCameras?.cameraInfo?.channelNo) continue
                val playController: PlayController? = view.playController
                playController?.pause(true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vis_fullscreen_play_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // Both values come from the arguments under the keys "deviceCameras" and "liveRatio".
        deviceCameras = arguments?.getParcelable("deviceCameras")
        liveRatio = arguments?.getFloat("liveRatio", 0.75f)
        getLivePlaySources()
        setComponentManager(VisFullscreenComponentManager(this))
        setLayoutManagerAndAdapter(WindowModeLayoutManager(getContext()!!), VisLivePlayAdapter(getContext()!!))
        // The list holds zero or one source. It is empty when deviceCameras is null or
        // CameraSourceInfo.create returns null.
        pageAdapter.setSources(getLivePlaySources())
        playLayout.setCanDragChild(false)
        val layoutManager = playLayout.layoutManager as WindowModeLayoutManager?
        layoutManager!!.setRatio(liveRatio!!)
        // The callbacks post to the main-looper handler, so the free-time dialogs are always built
        // on the UI thread. A timer left by an earlier view of this fragment is stopped first.
        freeTimeTask?.stop()
        freeTimeTask = CountdownTimer(GlobalSettings.FREE_PLAY_TIME, object : CountdownTimer.PlayTimeCallback {
            override fun onFiveMinutesLeft() {
                handler.post(Runnable { this@VisFullscreenPlayFragment.showFreeTime5Dialog() })
            }

            override fun onThirtyMinutesLeft() {
                handler.post(Runnable { this@VisFullscreenPlayFragment.showFreeTime30Dialog() })
            }

            override fun onTimeUp() {
                handler.post(Runnable { this@VisFullscreenPlayFragment.showFreeTime0Dialog() })
            }

            // Returns true at the first PlayView child whose status is PLAYING. For example, with
            // three children where the second is playing, the loop stops after two checks. It
            // returns false without touching playLayout once the fragment is no longer added.
            override fun isPlaying(): Boolean {
                var z = false
                if (!this@VisFullscreenPlayFragment.isAdded) {
                    return false
                }
                var i = 0
                while (true) {
                    if (i >= this@VisFullscreenPlayFragment.playLayout.childCount) {
                        break
                    }
                    val view = this@VisFullscreenPlayFragment.playLayout.getChildAt(i)
                    if (view is PlayView && view.playController?.playStatus === PlayStatus.PLAYING) {
                        z = true
                        break
                    }
                    i++
                }
                return z
            }
        })
        // Counting starts only after the sources and layout are set, so isPlaying can find the
        // PlayView children.
        freeTimeTask!!.start()
    }

    /**
     * Stopping the timer here means no dialog callback is posted after the fragment is destroyed.
     */
    override fun onDestroy() {
        if (freeTimeTask != null) {
            freeTimeTask!!.stop()
            freeTimeTask = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register call in onViewCreated, so each created view registers
        // exactly once.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // A device disabled while the app was in the background left its serial in
        // lastDeviceSerial. Only a match with this device stops play and shows the dialog.
        // Otherwise the other players are paused 100 ms after resume; this camera's keeps playing.
        if (this.lastDeviceSerial.isNullOrEmpty() || this.lastDeviceSerial != this.deviceCameras!!.deviceSerial) {
            handler.postDelayed({ this@VisFullscreenPlayFragment.pauseAllPlayers() }, 100L)
            return
        }
        // Play stops before the dialog. The dialog's button then finishes the activity.
        stopAllPlay()
        if (GlobalSettings.APP_IN_FOREGROUND.get()!!) {
            showDisabledDialog()
            // Clearing the serial keeps later resumes from showing the dialog again. Still in the
            // background, the serial is kept so the next resume tries again.
            this.lastDeviceSerial = ""
        } else {
            this.lastDeviceSerial = this.deviceCameras?.deviceSerial!!
        }
    }

    override fun onPause() {
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(deviceDisableEvent: DeviceDisableEvent) {
        // Only disable events (enabled == false) whose serial list contains this device's serial
        // are handled. Events for other devices leave this page playing.
        if (!deviceDisableEvent.enabled && deviceDisableEvent.deviceSerials.contains(this.deviceCameras?.deviceSerial)) {
            Logger.d("RingLivePlayActivity", "正在预览的通道序列号：" + this.deviceCameras?.deviceSerial)
            stopAllPlay()
            if (GlobalSettings.APP_IN_FOREGROUND.get()!!) {
                showDisabledDialog()
            } else {
                // The dialog can't be shown now. onResume checks this serial later and shows it.
                this.lastDeviceSerial = this.deviceCameras?.deviceSerial!!
            }
        }
    }

    /**
     * The only button finishes the host activity and dismisses the dialog, so acknowledging it
     * closes the page.
     */
    fun showDisabledDialog() {
        val builderCompat = CommonDialog.Builder(context)
        builderCompat.setTitle(R.string.disable_capabilitie_info)
        builderCompat.setMessage(R.string.tmt_device_disable)
        builderCompat.setPositiveButton(R.string.i_know,
            DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                activity!!.finish()
                dialogInterface!!.dismiss()
            })
        builderCompat.create().show()
    }

    fun getLivePlaySources(): List<LivePlaySource> {
        val list = ArrayList<LivePlaySource>()
        if (this.deviceCameras == null) {
            return list
        }
        // CameraSourceInfo.create may return null. In that case no source is added and the page
        // gets an empty list.
        val cameraInfo = CameraSourceInfo.create(deviceCameras!!)
        if (cameraInfo != null) {
            val source = LivePlaySource()
            source.sourceInfo = cameraInfo
            list.add(source)
        }
        return list
    }

    private fun showFreeTime0Dialog() {
        // Time is up. The dialog can't be cancelled, and confirming finishes the activity.
        AlertDialog.Builder(activity).setMessage(R.string.free_time_0).setCancelable(false)
            .setPositiveButton(
                R.string.kConfirm,
                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                    val currentActivity: Activity? = activity
                    currentActivity?.finish()
                }).create().show()
        // Play stops as soon as the dialog is shown, without waiting for the user to confirm.
        stopAllPlay()
    }

    private fun showFreeTime30Dialog() {
        // This is only a warning. Confirming just dismisses the dialog and play keeps going.
        AlertDialog.Builder(activity).setMessage(R.string.free_time_30).setCancelable(false)
            .setPositiveButton(
                R.string.kConfirm,
                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                    dialogInterface!!.dismiss()
                }).create().show()
    }

    private fun showFreeTime5Dialog() {
        // Same as the 30-minute notice: non-cancellable, dismiss only, and play is not affected.
        AlertDialog.Builder(activity).setMessage(R.string.free_time_5).setCancelable(false)
            .setPositiveButton(
                R.string.kConfirm,
                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                    dialogInterface!!.dismiss()
                }).create().show()
    }
}
