/*
 * Sets up one time-bar playback window from the fragment arguments and hands its controls to a
 * nested tab page. onViewCreated works in a fixed order. It builds the component tree, installs
 * the layout manager and adapter, and sets at most one source. Then it tells sourceListListeners
 * of the old and new lists and selects position 0, so the components and page callbacks hear of
 * the window. Last, it adds the tab page bound to the same component. A free-play countdown starts
 * with the view and is stopped when the view is destroyed.
 */
package com.hikvision.hikconnect.playback.timebar.page

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.liveplay.mainlive.page.MainLivePlayAdapter
import com.hikvision.hikconnect.playback.timebar.component.main_v2.page.TabPlaybackMainFragment
import com.hikvision.hikconnect.playui.base.page.ComponentManager
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.PlaySource
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import unnamed.BasePlayAdapter
import unnamed.CountdownTimer
import unnamed.GlobalSettings
import unnamed.SimpleCameraPairs
import unnamed.TimeBarPlayTimeCallback
import unnamed.TimeBarPlaybackSource

/**
 * The time-bar playback page: the window that plays one camera's recordings of one day (arguments:
 * device id, channel number, and the day as yyyy-MM-dd, today without one), with the tab page over
 * it. It keeps the page's play-source group (its adapter's sources), the window-mode and
 * playback-mode data and the source-list listeners, and spends the free play time while the window
 * plays.
 */
class TimeBarPlaybackFragment : PlayFragment() {
    val handler: Handler get() = uiHandler
    /**
     * Exposed as read-only LiveData that starts at SINGLE, so holders of this fragment can observe
     * it but not set it through this type.
     */
    val windowModeData: LiveData<WindowMode> = MutableLiveData(WindowMode.SINGLE)
    /**
     * Starts on SD-card playback; because it is MutableLiveData, anyone holding the fragment can
     * switch the mode.
     */
    val playbackModeData = MutableLiveData(PlaybackMode.PLAY_BACK_FROM_SDCARD)

    /** Each hears (old, new) when the sources change. */
    val sourceListListeners = ArrayList<(List<PlaySource>, List<PlaySource>) -> Unit>()
    private var freeTimeChecker: CountdownTimer? = null

    /**
     * Returns null until onViewCreated installs the adapter.
     */
    fun playSourceGroup(): BasePlayAdapter? = pageAdapter

    fun stopPlay() = stopAllPlay()

    override fun getPlayLayout(): PlayLayout = requireView().findViewById(R.id.play_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.time_bar_playback_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val camera = SimpleCameraPairs.forChannel(args.getString("com.hikvision.hikconnect.EXTRA_DEVICE_ID"), args.getInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1))
        val day = Calendar.getInstance().apply {
            // With no day argument the current date is kept; a day string that does not parse
            // throws instead of falling back to today.
            args.getString("com.hikvision.hikconnect.EXTRA_DAY")?.let { time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)!! }
            // Clearing hour through millisecond moves the calendar to the start of its day, so a
            // time of 14:35:10.250 becomes 00:00:00.000 on the same date.
            listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).forEach { set(it, 0) }
        }
        val component = TimeBarPlaybackComponent(this, PlaybackControlComponent(this))
        // The manager is set before the adapter because addComponents lets the component find its
        // views in this fragment's view, which already exists here, before play status arrives.
        setComponentManager(ComponentManager(this, null).apply { addComponents(component) })
        setLayoutManagerAndAdapter(WindowModeLayoutManager(requireContext()), MainLivePlayAdapter(requireContext()))
        // When forChannel gives no camera, the source list is empty and the window has nothing to
        // play.
        val sources = listOfNotNull(camera?.let { TimeBarPlaybackSource(it, day) })
        // The old list is read before it is replaced, so the listeners get both lists to compare.
        val old = pageAdapter.sources
        pageAdapter.setSources(sources)
        sourceListListeners.forEach { it(old, sources) }
        // Selecting position 0 after the sources are set makes PlayFragment notify the component
        // manager and the page callbacks about the new current window.
        setCurrentPosition(0)
        childFragmentManager.beginTransaction()
            .replace(R.id.playback_page, TabPlaybackMainFragment().apply { playComponent = component }).commit()
        // The countdown runs for GlobalSettings.FREE_PLAY_TIME and reports to a
        // TimeBarPlayTimeCallback that holds this fragment.
        freeTimeChecker = CountdownTimer(GlobalSettings.FREE_PLAY_TIME, TimeBarPlayTimeCallback(this)).apply { start() }
    }

    override fun onDestroyView() {
        // The countdown was started in onViewCreated, so it is stopped with the view; a recreated
        // view starts a new one.
        freeTimeChecker?.stop()
        super.onDestroyView()
    }
}
