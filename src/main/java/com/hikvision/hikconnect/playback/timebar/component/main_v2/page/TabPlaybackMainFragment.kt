package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.library.view.TitleBar
import com.hikvision.hikconnect.library.view.extlayout.ExtHorizontalScrollView
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.PlaybackMode
import java.util.Calendar
import unnamed.CloudPlaybackChecker
import unnamed.scrollToTime

/**
 * The playback main page (tab_playback_main_fragment): the title, the cloud and SD-card tabs
 * (shown when the camera supports cloud playback), the time bar and the operation buttons, over
 * the time-bar playback page's window. Each tab is its own indicator.
 */
class TabPlaybackMainFragment : TabPlaybackMainBaseFragment() {
    override val cloudHintView: View get() = find(R.id.cloud_hint)
    override val sdCardIndicator: View get() = sdCardTabButton
    override val sdCardTabButton: View get() = find(R.id.sd_card_tab)
    override val tabSlider: View get() = find(R.id.tab_slider)
    override val cloudIndicator: View get() = cloudTabButton
    override val cloudIcon: ImageView get() = find(R.id.cloud_icon)
    override val cloudTabButton: View get() = find(R.id.cloud_tab)
    override val operationContainer: OperationLayout get() = find(R.id.operation_container)
    override val titleBar: TitleBar get() = find(R.id.title_bar)
    override val timeBarContainer: FrameLayout get() = find(R.id.time_bar_container)
    override val timeBarScrollView: ExtHorizontalScrollView get() = find(R.id.time_bar_scroll_view)

    private fun <T : View> find(id: Int): T = requireView().findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tab_playback_main_fragment, container, false)

    override fun onComponentViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onComponentViewCreated(view, savedInstanceState)
        val camera = playbackSource?.deviceCamera()
        val cloud = CloudPlaybackChecker.supportsCloudPlayback(camera?.deviceInfo, camera?.cameraInfo?.channelNo ?: -1)
        find<View>(R.id.playback_tabs).visibility = if (cloud) View.VISIBLE else View.GONE
    }

    /** The tabs take the start mode, as a click would. */
    override fun onPlaybackModeUpdated(playbackMode: PlaybackMode) = setCloudMode(playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD)

    /** The page's own ticks move the time bar to the play time; a time from elsewhere (the time bar) is played (the base). */
    override fun onPlayTimeChanged(time: Calendar, trigger: Any) {
        if (trigger != this) return super.onPlayTimeChanged(time, trigger)
        playbackSource?.let { timeBarScrollView.scrollToTime(it, time) }
    }

    /** The time updates stop on another status (the base) and run again when the window plays. */
    override fun handleStatus(status: Int) {
        super.handleStatus(status)
        if (status == PlayStatus.PLAYING.ordinal) startTimeUpdates()
    }
}
