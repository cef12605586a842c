/*
 * Shows one camera's live video full screen at a given height/width ratio, and closes the screen
 * when that camera's device is disabled or the free play time runs out. onViewCreated reads the
 * camera and ratio from the arguments, installs the layout manager and adapter, starts play, swaps
 * the layout manager's ratio for the live ratio, and starts a countdown whose callbacks post
 * dialogs through mainHandler. A DeviceDisableEvent from EventBus stops play and shows a dialog,
 * or, while the app is in the background, stores the serial in pendingSerial so that onResume can
 * show it. onDestroyView puts the saved ratio back and unregisters from EventBus, and onDestroy
 * stops the timer.
 */
package com.hikvision.hikconnect.liveplay.mainlivefullscreen.page

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.liveplay.mainlive.page.MainLivePlayAdapter
import com.hikvision.hikconnect.liveplay.mainlivefullscreen.FullScreenComponentManager
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.ScrollMainPlayLayout
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CommonDialog
import unnamed.CountdownTimer
import unnamed.DeviceDisableEvent
import unnamed.GlobalSettings
import unnamed.PlayController
import kotlin.math.max
import kotlin.math.roundToInt

class FullScreenLivePlayFragment : PlayFragment() {
    /**
     * Ratio the layout manager had before this screen changed it; it is read in onViewCreated and
     * written back in onDestroyView.
     */
    var layoutRatio = 0.75f
    /**
     * Height/width of the live view, from the "liveRatio" argument; adjustBottomBar multiplies it
     * by the screen width to get the video height.
     */
    var liveRatio = 0.0f

    var deviceCamera: SimpleDeviceCameraPair? = null

    var freeTimeWatcher: CountdownTimer? = null

    /**
     * Serial of a device that was disabled while the app was in the background; an empty value
     * means nothing is pending.
     */
    var pendingSerial: String = ""

    /**
     * Bound to the main looper, so the countdown callbacks run their dialog code on the main
     * thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun windowLayoutManager(): WindowModeLayoutManager {
        // Reads through getPlayLayout, so it needs the fragment's view to exist.
        return getPlayLayout().layoutManager
    }

    override fun getPlayLayout(): ScrollMainPlayLayout {
        // Throws if called before the view is created or after it is gone, because of the non-null
        // assertion.
        return view?.findViewById<ScrollMainPlayLayout>(R.id.play_layout)!!
    }

    override fun onBackPressed(): Boolean {
        // Returns true while the screen button is not GONE, and also when the view or button is
        // missing, since null is not GONE.
        return view?.findViewById<ImageButton>(R.id.screen_button)?.visibility != View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fullscreen_play_fragment, container, false)

    override fun onDestroy() {
        freeTimeWatcher?.stop()
        freeTimeWatcher = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Runs after the view is torn down and puts back the ratio saved in onViewCreated.
        windowLayoutManager().setRatio(layoutRatio)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeviceDisableEvent) {
        // Only events that disable the device of the camera on this screen are handled.
        if (!event.enabled && event.deviceSerials.contains(deviceCamera?.deviceSerial)) {
            stopAllPlay()
            // Throws if the foreground flag has not been set, because of the non-null assertion.
            if (GlobalSettings.APP_IN_FOREGROUND.get()!!) {
                showDisabledDialog()
            } else {
                // In the background, the serial is remembered so that onResume shows the dialog.
                pendingSerial = deviceCamera?.deviceSerial!!
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A pending serial is acted on only if it still matches the camera shown; while the app is
        // still flagged as background, the serial is kept for the next resume.
        if (pendingSerial.isNotEmpty() && pendingSerial == deviceCamera?.deviceSerial) {
            stopAllPlay()
            if (GlobalSettings.APP_IN_FOREGROUND.get()!!) {
                showDisabledDialog()
                pendingSerial = ""
            } else {
                pendingSerial = deviceCamera?.deviceSerial!!
            }
        }
        else {
            // With nothing pending, the audio state of the play views is refreshed 150 ms later.
            uiHandler.postDelayed({
                updatePlayControllers()
            }, 150)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)

        // Reads the "deviceCameras" and "liveRatio" arguments; the ratio defaults to 0, but the
        // non-null assertion throws if there are no arguments.
        deviceCamera = arguments?.getParcelable("deviceCameras")
        liveRatio = arguments?.getFloat("liveRatio", 0.0f)!!

        setComponentManager(FullScreenComponentManager(this))
        requireView().findViewById<TextView>(R.id.screen_text).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.screen_text).text = "height/width=$liveRatio"

        val context = requireContext()
        val layoutManager = WindowModeLayoutManager(context)
        setLayoutManagerAndAdapter(layoutManager, MainLivePlayAdapter(context))
        // Play starts with a one-item list holding this camera; with no camera the activity is
        // closed instead.
        if (deviceCamera != null) {
            val cameras: MutableList<SimpleDeviceCameraPair> = ArrayList()
            cameras.add(deviceCamera!!)
            startPlay(cameras)
        }
        else {
            stopAllPlay()
            activity?.finish()
        }

        setTopOffset(48)

        requireView().findViewById<ImageButton>(R.id.screen_button).setOnClickListener {
            stopAllPlay()
            activity?.finish()
        }

        // The old ratio must be saved before it is overwritten, or onDestroyView would have
        // nothing to restore.
        layoutRatio = windowLayoutManager().getRatio()
        windowLayoutManager().setRatio(liveRatio)
        // 132 dp is the least height the bottom bar gets; the 50 ms delay lets content_layout be
        // measured before adjustBottomBar reads its height.
        val bottomOffset: Int = Utils.dp2px(requireContext(), 132f)
        uiHandler.postDelayed({
            adjustBottomBar(bottomOffset)
        }, 50)

        // Timer callbacks are posted to mainHandler so the dialogs are always built on the main
        // thread. A timer left by an earlier view of this fragment is stopped first.
        freeTimeWatcher?.stop()
        // Counts down GlobalSettings.FREE_PLAY_TIME and calls back at the 30-minute and 5-minute
        // marks and when time is up.
        freeTimeWatcher = CountdownTimer(GlobalSettings.FREE_PLAY_TIME, object : CountdownTimer.PlayTimeCallback {
            override fun onFiveMinutesLeft() {
                mainHandler.post { showFreeTime5Dialog() }
            }
            override fun onThirtyMinutesLeft() {
                mainHandler.post { showFreeTime30Dialog() }
            }

            override fun onTimeUp() {
                mainHandler.post { showFreeTime0Dialog() }
            }

            // Reports true as soon as any PlayView child has a controller in PLAYING state, and
            // false when the fragment is not added or has no children.
            override fun isPlaying(): Boolean {
                if (isAdded) {
                    val playCount: Int = getPlayLayout().childCount
                    if (playCount > 0) {
                        var i = 0
                        do {
                            val index = i++
                            val view = getPlayLayout().getChildAt(index)
                            if (view is PlayView && view.getPlayController()?.playStatus == PlayStatus.PLAYING) {
                                return true
                            }
                        } while (i < playCount)
                    }
                }
                return false
            }

            fun showFreeTime0Dialog() {
                // The time-up dialog cannot be cancelled; play is stopped right after it is shown,
                // and confirming closes the activity.
                AlertDialog.Builder(activity)
                    .setMessage(R.string.free_time_0)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { _, _ ->
                        activity?.finish()
                    }
                    .create().show()
                stopAllPlay()
            }

            fun showFreeTime30Dialog() {
                // The 30-minute warning only informs the user; dismissing it leaves playback
                // running.
                AlertDialog.Builder(activity)
                    .setMessage(R.string.free_time_30)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create().show()
            }

            fun showFreeTime5Dialog() {
                // The 5-minute warning behaves the same way and only dismisses.
                AlertDialog.Builder(activity)
                    .setMessage(R.string.free_time_5)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create().show()
            }
        })
        freeTimeWatcher?.start()
    }

    fun showDisabledDialog() {
        // Confirming the dialog closes the whole activity, not just the dialog.
        val builder = CommonDialog.Builder(context)
        builder.setTitle(R.string.disable_capabilitie_info)
        builder.setMessage(R.string.tmt_device_disable)
        builder.setPositiveButton(
            R.string.i_know,
            DialogInterface.OnClickListener { dialog, _ ->
                activity!!.finish();
                dialog.dismiss()
            })

        val dlgDisable = builder.create()
        dlgDisable.show()
    }

    /**
     * Turns audio on for every PlayView controller only when the adapter holds exactly one item:
     * itemCount 1 gives setAudioOn(true), while 4 gives false for all.
     */
    private fun updatePlayControllers() {
        val adapter = pageAdapter
        var enable = true
        if (adapter.itemCount == 1) {
            enable = true
        }
        else {
            enable = false
        }
        if (isAdded) {
            val count: Int = getPlayLayout().childCount
            if (0 < count) {
                var i = 0
                do {
                    val index = i++
                    val view: View = getPlayLayout().getChildAt(index)
                    if (view is PlayView) {
                        val playView = view as PlayView
                        val playController: PlayController? = playView.getPlayController()
                        playController?.setAudioOn(enable)
                    }
                } while (i < count)
            }
        }
    }

    // Fits the bottom bar into the space left under the live view
    private fun adjustBottomBar(fixedHeight: Int) {
        // Example: content height 1920, screen width 1080 and liveRatio 0.5625 give liveHeight
        // 607.5 and bottomHeight 1312.5, which rounds to 1313; a missing view or context counts as
        // 0.
        val liveBarHeight: Float = view?.findViewById<FrameLayout>(R.id.content_layout)?.measuredHeight?.toFloat() ?: 0f
        val screenWidth: Int = context?.resources?.displayMetrics?.widthPixels ?: 0
        val liveHeight: Float = screenWidth * liveRatio
        val bottomHeight = (liveBarHeight - liveHeight).roundToInt()

        val bottomBar = view?.findViewById<LinearLayout>(R.id.bottom_bar)
        // With enough room, the bar fills all of it with no margin; with content 900, bottomHeight
        // is 293, which is below a fixedHeight of 396, so the height becomes 396 and the margin
        // 293.
        if (bottomHeight >= fixedHeight) {
            bottomBar?.layoutParams?.height = bottomHeight
            (bottomBar?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
        } else {
            // A negative bottomHeight, when the video is taller than the content area, gives a
            // bottom margin of 0.
            bottomBar?.layoutParams?.height = fixedHeight
            (bottomBar?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = max(0, bottomHeight)
        }

        // The layout params were changed in place, so a new layout pass is needed for them to take
        // effect.
        view?.findViewById<LinearLayout>(R.id.bottom_bar)?.requestLayout()
    }
}
