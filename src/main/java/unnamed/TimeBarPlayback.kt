package unnamed

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.MutableLiveData
import com.hikvision.hikconnect.library.view.extlayout.ExtHorizontalScrollView
import com.hikvision.hikconnect.playback.timebar.component.main_v2.page.TabPlaybackMainBaseFragment
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import java.util.Calendar

/**
 * One camera's recordings of one day (day: its start), played back on the time-bar page. playStatus
 * is its window's PlayStatus ordinal (PLAYING is 3). The play time is where the stream started plus
 * the time played since, as PlayController.syncPlayTime reports it.
 */
class TimeBarPlaybackSource(camera: SimpleDeviceCameraPair, val day: Calendar) : PlaybackSource(camera) {
    val playStatus = MutableLiveData<Int>()
    private var startTime = day
    private var playTime = day

    fun playTime(): Calendar? = playTime

    /** The stream starts again at time; seek: the play time moves there at once. */
    fun startAt(time: Calendar, seek: Boolean) {
        startTime = time
        if (seek) playTime = time
    }

    fun syncPlayTime(playedMs: Long) {
        playTime = (startTime.clone() as Calendar).apply { timeInMillis += playedMs }
    }
}

/** The time bar's scale: one dp a minute of the day, which starts at the bar's centre line when scrollX is 0. */
private fun msPerPx(view: View) = 60_000f / view.resources.displayMetrics.density

/** The user left the time bar: the time under its centre line is played. */
class TimeBarScrollListener(private val page: TabPlaybackMainBaseFragment) : ExtHorizontalScrollView.ScrollListener {
    override fun onScrollStopped(view: ExtHorizontalScrollView) {
        val source = page.playbackSource ?: return
        val time = (source.day.clone() as Calendar).apply { timeInMillis += (view.scrollX * msPerPx(view)).toLong() }
        page.onPlayTimeChanged(time, this)
    }
}

/** Pads the time bar by half its width at each end, so that every time of the day reaches the centre line, and shows the play time there. */
class TimeBarLayoutListener(private val page: TabPlaybackMainBaseFragment) : ExtHorizontalScrollView.LayoutListener {
    override fun onLayout(view: ExtHorizontalScrollView) {
        val half = view.width / 2
        if (view.paddingLeft != half) view.setPadding(half, 0, half, 0)
        val source = page.playbackSource ?: return
        view.scrollToTime(source, source.playTime() ?: return)
    }
}

/** Puts time of the source's day under the time bar's centre line, unless the user is dragging the bar. */
fun ExtHorizontalScrollView.scrollToTime(source: TimeBarPlaybackSource, time: Calendar) {
    if (!dragging) scrollTo(((time.timeInMillis - source.day.timeInMillis) / msPerPx(this)).toInt(), 0)
}

/** Whether a camera's recordings can be played from the cloud: its device has the cloud storage service, and the channel is known. */
class CloudPlaybackChecker {
    companion object {
        fun supportsCloudPlayback(deviceInfo: DeviceInfoExt?, channelNo: Int) =
            deviceInfo?.deviceSupport?.supportCloudPlayback == 1 && channelNo > 0
    }
}

/** A popup of the playback page. */
class PlaybackPopupWindow(context: Context) : PopupWindow(context)
