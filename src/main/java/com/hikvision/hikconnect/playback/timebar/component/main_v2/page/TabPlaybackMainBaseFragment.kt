/*
 * Hosts a playback page with cloud and SD-card tabs, a row of operation buttons and a scrollable
 * time bar, with the concrete views supplied by subclasses. onComponentViewCreated wires
 * everything: window-mode and playback-mode observers, one button view per index of each
 * OperationButtonOwner child, the time bar listeners and the tab clicks. It then picks the
 * starting mode from the current source's cloud support and the cloudPlayback setting. A
 * main-looper TickHandler re-sends message 1 each second to push the current play time; status
 * changes other than 3, stop requests and onDestroyView cancel it. Tab clicks animate the slider,
 * save the mode to PlaySettings and push it into playbackModeData, whose observer calls
 * onPlaybackModeUpdated.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.library.view.TitleBar
import com.hikvision.hikconnect.library.view.extlayout.ExtHorizontalScrollView
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.utils.Utils
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale
import unnamed.CloudPlaybackChecker
import unnamed.Logger
import unnamed.OperationButton
import unnamed.OperationButtonOwner
import unnamed.PlayComponent
import unnamed.PlayPageCallback
import unnamed.PlaySettings
import unnamed.PlaybackPopupWindow
import unnamed.TimeBarLayoutListener
import unnamed.TimeBarListener
import unnamed.TimeBarPlaybackSource
import unnamed.TimeBarScrollListener

abstract class TabPlaybackMainBaseFragment : ComponentFragment(),
    Observer<Any?>,
    PlayPageCallback,
    PlayComponent.Listener,
    TimeBarListener {

    /**
     * Hidden by sourceListListener every time it runs, and by onComponentViewCreated when no
     * source in the group supports cloud playback.
     */
    abstract val cloudHintView: View

    abstract val sdCardIndicator: View
    abstract val sdCardTabButton: View
    /**
     * Sits at translationX 0 for cloud mode and at 60dp (-60dp in right-to-left layouts) for
     * SD-card mode.
     */
    abstract val tabSlider: View
    abstract val cloudIndicator: View
    abstract val cloudIcon: ImageView
    abstract val cloudTabButton: View
    abstract val operationContainer: OperationLayout
    abstract val titleBar: TitleBar
    abstract val timeBarContainer: FrameLayout
    abstract val timeBarScrollView: ExtHorizontalScrollView

    /**
     * Dismissed and cleared in onDestroyView.
     */
    var popupWindow: PlaybackPopupWindow? = null

    val logTag = "PlaybackMain"
    /**
     * elapsedRealtime of the last accepted operation button click, used by the 150 ms debounce.
     */
    var lastClickTime: Long = 0
    /**
     * -1 means no status seen yet, so the next status always reaches handleStatus; it is reset to
     * -1 on every source change and tab switch.
     */
    var lastPlayStatus: Int = -1

    /**
     * Attached to the current source's playStatus in onPlaySourceChanged and detached from the old
     * one there and in onDestroyView.
     */
    val playStatusObserver = Observer<Int> { status: Int? -> updatePlayStatus(status) }

    val tickHandler = TickHandler(this)

    override fun onFinish() {}
    override fun initComponents() {}
    override fun onItemSelected(index: Int) {
        super.onItemSelected(index)
    }

    /**
     * Syncs the controller's time first so the source reports a fresh value, then passes this as
     * trigger, so the base onPlayTimeChanged does not seek back to the same time.
     */
    fun notifyPlayTime() {

        playController?.syncPlayTime()
        if (playbackSource != null) {
            // Throws if the source returns no play time.
            val calendar = playbackSource!!.playTime()!!
            Logger.d(logTag, "getPlayTimeAndNotifyChange ${calendar.time}")

            onPlayTimeChanged(calendar, this)
        }
    }

    override fun getTimeBarFragment(): TimeBarPlaybackFragment? {
        return super.getTimeBarFragment() as TimeBarPlaybackFragment?
    }

    override fun onComponentHidden() {
        super.onComponentHidden()
    }

    override fun stopTimeUpdates() {
        tickHandler.removeMessages(1)
    }

    /**
     * Reports once at once, then clears any pending tick before sending, so only one once-a-second
     * loop runs; without the remove, two loops would report twice per second.
     */
    override fun startTimeUpdates() {
        notifyPlayTime()
        tickHandler.removeMessages(1)
        tickHandler.sendEmptyMessage(1)
    }

    override fun onComponentShown() {
        super.onComponentShown()
    }

    open fun onPlaybackModeUpdated(playbackMode: PlaybackMode) {

    }

    /**
     * A null status counts as 0, and repeats are dropped: statuses 3, 3, 2 give handleStatus(3)
     * then handleStatus(2).
     */
    private fun updatePlayStatus(status: Int?) {
        val updateStatus = status ?: 0
        if (lastPlayStatus != updateStatus) {
            lastPlayStatus = updateStatus
            handleStatus(updateStatus)
        }

    }

    override fun onSlideFinished() {
        super.onSlideFinished()
    }

    override fun onMenuRequested() {
        super.onMenuRequested()
    }

    override fun onPositionChanged(position: Int) {
        super.onPositionChanged(position)
    }

    override fun onStopRequested() {
        stopTimeUpdates()
    }

    open fun goBack() {
        activity?.onBackPressed()
    }

    // Message 1 refreshes the play time once a second while it keeps being re-sent
    class TickHandler(fragment: TabPlaybackMainBaseFragment) : Handler(Looper.getMainLooper()) {

        /**
         * Weak so pending ticks do not keep the fragment alive; once it is collected, messages are
         * dropped and the loop ends.
         */
        var fragmentRef = WeakReference<TabPlaybackMainBaseFragment>(fragment)

        override fun handleMessage(msg: Message) {
            fragmentRef.get()?.let {
                when (msg.what) {
                    1 -> {
                        it.notifyPlayTime()
                        // The next tick is queued only after a successful refresh, so removing
                        // message 1 anywhere stops the loop.
                        sendEmptyMessageDelayed(1, 1000)
                    }
                }
            }
        }
    }

    /**
     * Receives the old and new source lists; whatever the cloud checks find, it always hides the
     * cloud hint and shows the local video title.
     */
    val sourceListListener: (List<PlaySource>, List<PlaySource>) -> Unit = { _, now ->

        now.forEach {
            val d = (it as? PlaybackSource)?.deviceCamera()?.deviceInfo
            if (CloudPlaybackChecker.Companion.supportsCloudPlayback(
                    d,
                    (it as? PlaybackSource)?.deviceCamera()?.cameraInfo?.getChannelNo() ?: -1
                )
            ) {
                // the setting is read here but its value is not used
                PlaySettings.cloudPlayback.get() == true
            }
        }

        cloudHintView.visibility = View.GONE
        titleBar.setTitle(R.string.tab_title_local_video)
    }

    /**
     * Both sources must be TimeBarPlaybackSource or null, since the casts are unchecked. The
     * button refresh is posted so it runs after this change finishes.
     */
    override fun onPlaySourceChanged(oldSource: PlaySource?, newSource: PlaySource?) {
        lastPlayStatus = -1
        mainHandler().post(::refreshOperationButtons)

        (oldSource as TimeBarPlaybackSource?)?.playStatus?.removeObserver(playStatusObserver)
        (newSource as TimeBarPlaybackSource?)?.playStatus?.observe(this, playStatusObserver)

        // With no source there is nothing to scrub, so the time bar and cloud icon are hidden.
        if (newSource == null) {
            timeBarContainer.visibility = View.GONE
            timeBarScrollView.visibility = View.GONE
            cloudIcon.visibility = View.GONE
        } else {
            timeBarContainer.visibility = View.VISIBLE
            timeBarScrollView.visibility = View.VISIBLE
            cloudIcon.visibility = View.VISIBLE
        }
        // Restarts the tick for the new source, or only stops it when there is none.
        tickHandler.removeMessages(1)
        if (newSource != null) {
            tickHandler.sendEmptyMessage(1)
        }
    }

    open fun refreshButtons() {
        refreshOperationButtons()
    }

    /**
     * Asks every button owner's OperationButton to redraw its state; children without an
     * OperationButton are skipped.
     */
    fun refreshOperationButtons() {
        playComponent?.children()?.forEach { child ->
            if (child is OperationButtonOwner) {
                if (child.operationButton() != null) {
                    val q = child.operationButton()!!
                    q.refresh()
                }
            }
        }
    }

    /**
     * Any window-mode change, including null, refreshes the buttons.
     */
    override fun onChanged(windowMode: Any?) {
        windowMode as WindowMode?
        refreshButtons()
    }

    /**
     * Times reported by this fragment are ignored; any other trigger stops the player and restarts
     * playback from the given time.
     */
    override fun onPlayTimeChanged(time: Calendar, trigger: Any) {
        if (trigger != this) {
            playController?.player?.stopPlay()
            playController?.playFrom(true, time)
        }
    }

    override fun onPageIndexChanged(i: Int) {
        super.onPageIndexChanged(i)
    }

    override fun onEnabledChanged(enabled: Boolean) {
        super.onEnabledChanged(enabled)
    }

    override fun onComponentViewCreated(view: View, savedInstanceState: Bundle?) {

        getTimeBarFragment()?.windowModeData?.observe(this, this)
        playComponent?.addListener(this)
        // Registration order matters for onDestroyView, which removes each of these listeners
        // again.
        bindListener(this)

        // Builds buttonCount() views per OperationButton and appends them in index order; each
        // click carries its own index to onOperationButtonClick.
        playComponent?.children()?.forEach { child ->
            if (child is OperationButtonOwner) {
                if (child.operationButton() != null) {
                    val q = child.operationButton()!!
                    val count = q.buttonCount()

                    for (i in 0 until count) {
                        val buttonView = q.createButton(context!!, i)
                        val buttonIndex = i
                        buttonView.setOnClickListener {
                            onOperationButtonClick(
                                    q,
                                    buttonIndex,
                                    buttonView
                            )
                        }
                        operationContainer.addView(buttonView)
                    }
                    q.refresh()
                }
            }
        }

        timeBarScrollView.setScrollListener(
            TimeBarScrollListener(
                this
            )
        )
        timeBarScrollView.setLayoutListener(
            TimeBarLayoutListener(
                this
            )
        )

        cloudTabButton.setOnClickListener(::onCloudTabClick)
        sdCardTabButton.setOnClickListener(::onSdCardTabClick)

        // True as soon as any source in the group supports cloud playback; later sources cannot
        // reset it.
        var isCloudSupported = false
        getTimeBarFragment()?.playSourceGroup()?.sources?.forEach {
            if (CloudPlaybackChecker.Companion.supportsCloudPlayback((it as? PlaybackSource)?.deviceCamera()?.deviceInfo,
                    (it as? PlaybackSource)?.deviceCamera()?.cameraInfo?.getChannelNo() ?: -1)) {
                isCloudSupported = true
            }
        }

        Logger.d(logTag, "supportCloudPlayback hasSupportCloudPlaySource: $isCloudSupported")

        if (isCloudSupported) {
            val isRtlLayout = TextUtils.getLayoutDirectionFromLocale(
                Locale.getDefault()
            ) == View.LAYOUT_DIRECTION_RTL
            // In SD-card mode the slider rests at 60dp, or -60dp when right-to-left; a cloud or
            // unset mode selects the cloud tab with the slider at 0.
            if (playbackMode == PlaybackMode.PLAY_BACK_FROM_SDCARD) {
                tabSlider.translationX =
                    when {
                        isRtlLayout -> Utils.dp2px(
                            context,
                            if (isRtlLayout) -60F else 60F
                        )
                        else -> Utils.dp2px(context, 60F)
                    }
                cloudIndicator.isSelected = false
                sdCardIndicator.isSelected = true
            } else {
                cloudIndicator.isSelected = true
                sdCardIndicator.isSelected = false
                tabSlider.translationX = 0F
            }
        } else {
            cloudHintView.visibility = View.GONE
        }

        // Treats the current source as newly attached so visibility, the status observer and the
        // tick are set up the same way as on a real change.
        onPlaySourceChanged(null, playbackSource)

        if (playController?.playStatus() == PlayStatus.PLAYING) {
            // Removing before sending keeps a single loop, since onPlaySourceChanged may already
            // have started one.
            tickHandler.removeMessages(1)
            tickHandler.sendEmptyMessage(1)
        }

        titleBar.setButton(
            titleBar.backButton,
            0,
            ::onBackClick
        )

        // Registered for later list changes and also called at once with an empty old list and the
        // current sources.
        getTimeBarFragment()?.sourceListListeners?.add(
            sourceListListener
        )
        getTimeBarFragment()?.playSourceGroup()?.sources?.also {
            sourceListListener(emptyList(), it)
        }

        // Cloud only when the current source supports it and the cloudPlayback setting is true;
        // e.g. a supporting source with the setting false gives PLAY_BACK_FROM_SDCARD.
        val tempMode =
            if ((playbackSource as? PlaybackSource)?.deviceCamera()?.deviceInfo.let {
                    CloudPlaybackChecker.Companion.supportsCloudPlayback(
                        it,
                        (playbackSource as? PlaybackSource)?.deviceCamera()?.cameraInfo?.getChannelNo() ?: -1
                    )
                } && PlaySettings.cloudPlayback.get() == true) {
                PlaybackMode.PLAY_BACK_FROM_CLOUD
            } else {
                PlaybackMode.PLAY_BACK_FROM_SDCARD

            }
        Logger.d(logTag, "supportCloudPlayback tempMode: $tempMode")
        onPlaybackModeUpdated(tempMode)

        // Tied to the view lifecycle, so it detaches with the view; LiveData also delivers the
        // current value once the owner is active, calling onPlaybackModeUpdated again.
        getTimeBarFragment()?.playbackModeData?.observe(viewLifecycleOwner, Observer<PlaybackMode> {
            onPlaybackModeChanged(it)
        })
    }


    private fun onPlaybackModeChanged(newMode: PlaybackMode?) {
        Logger.d(logTag, "supportCloudPlayback newMode: $newMode")
        // Throws if null is ever set on playbackModeData.
        onPlaybackModeUpdated(newMode!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        popupWindow?.dismiss()
        popupWindow = null
        // Stops the tick before the views it updates go away.
        tickHandler.removeMessages(1)

        playComponent?.children()?.forEach { child ->
            if (child is OperationButtonOwner) {
                if (child.operationButton() != null) {
                    val q = child.operationButton()!!
                    q.onDestroy()
                }
            }
        }

        // Detaches from whichever source is current now, matching the observe in
        // onPlaySourceChanged.
        playbackSource?.playStatus?.removeObserver(playStatusObserver)
        playComponent?.removeListener(this)
        getTimeBarFragment()?.windowModeData?.removeObserver(this)
        getTimeBarFragment()?.sourceListListeners?.remove(
            sourceListListener
        )
    }

    private fun onBackClick(v: View) {
        goBack()
    }

    /**
     * Null until a mode has been set on playbackModeData.
     */
    val playbackMode get() = getTimeBarFragment()?.playbackModeData?.value as PlaybackMode?

    private fun onSdCardTabClick(v: View?) {
        setCloudMode(false)
    }

    val playbackSource get() = currentPlaySource() as TimeBarPlaybackSource?

    private fun onCloudTabClick(v: View?) {
        setCloudMode(true)
    }

    var tabAnimator: ObjectAnimator? = null

    /**
     * Acts only when switching away from the current mode; a null mode or a click on the active
     * tab changes nothing. E.g. a cloud click in SD-card mode animates the slider from 60dp to 0
     * after 100 ms and swaps indicators after 150 ms.
     */
    fun setCloudMode(isCloudMode: Boolean) {
        Logger.d(logTag, "supportCloudPlayback clickTab: $isCloudMode")

        val isRtlLayout = TextUtils.getLayoutDirectionFromLocale(
            Locale.getDefault()
        ) == View.LAYOUT_DIRECTION_RTL


        if (isCloudMode && playbackMode == PlaybackMode.PLAY_BACK_FROM_SDCARD) {
                tabAnimator = ObjectAnimator.ofFloat(
                    tabSlider,
                    "translationX",
                    Utils.dp2px(context, when { isRtlLayout -> -60F;else -> 60F }),
                    Utils.dp2px(context, 0F)
                )
            tabAnimator!!.startDelay = 100
            tabAnimator!!.start()

            mainHandler().postDelayed({
                cloudIndicator.isSelected = true
                sdCardIndicator.isSelected = false
            }, 150)

            // Saves the choice for later sessions, then publishes it so the mode observer calls
            // onPlaybackModeUpdated.
            PlaySettings.playbackMode.set(PlaybackMode.PLAY_BACK_FROM_CLOUD.value)
            getTimeBarFragment()?.playbackModeData?.setValue(
                PlaybackMode.PLAY_BACK_FROM_CLOUD
            )
            // Lets the first status under the new mode reach handleStatus even if it equals the
            // last one.
            lastPlayStatus = -1
        } else if (!isCloudMode && playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD) {
            tabAnimator = ObjectAnimator.ofFloat(
                tabSlider,
                "translationX",
                Utils.dp2px(context, 0F),
                Utils.dp2px(context, when { isRtlLayout -> -60F;else -> 60F })
            )


            tabAnimator!!.startDelay = 100
            tabAnimator!!.start()

            mainHandler().postDelayed({
                cloudIndicator.isSelected = false
                sdCardIndicator.isSelected = true
            }, 150)

            lastPlayStatus = -1
            PlaySettings.playbackMode.set(PlaybackMode.PLAY_BACK_FROM_SDCARD.value)
            getTimeBarFragment()?.playbackModeData?.setValue(
                PlaybackMode.PLAY_BACK_FROM_SDCARD
            )
        }

        Logger.d(logTag, "supportCloudPlayback playbackMode: ${playbackMode}")

    }


    /**
     * Only stops updates; status 3 leaves a running loop alone but does not start one.
     */
    open fun handleStatus(status: Int) {
        // every status other than 3 stops the time updates
        if (status != 3) {
            tickHandler.removeMessages(1)
        }
    }


    private fun onOperationButtonClick(clickView: OperationButton, index: Int, buttonView: View?) {
        // clicks within 150 ms of the previous one are ignored
        if (SystemClock.elapsedRealtime() - lastClickTime < 150) return
        clickView.onButtonClick(index, buttonView, playbackSource)
        // Set after the handler runs, so the 150 ms window starts when handling ends.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
