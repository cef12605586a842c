/*
 * Exercises the time-bar playback activity for camera D1, which supports cloud playback, on one
 * given day. Each test opens the screen, lets the stream open, and then reaches through
 * TimeBarPlaybackFragment to its single child TabPlaybackMainFragment. Advancing the main looper
 * clock drives the page's tickHandler. Ticks advance the play time and scroll the time bar to
 * match, while a finished drag of the bar seeks the player. The pause button, the cloud and
 * SD-card tabs, and the free-play countdown are checked through the host's currentPlayController
 * status and the values stored in PlaySettings and GlobalSettings.
 */
package com.hikvision.hikconnect.playback.timebar.page

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playback.timebar.component.main_v2.page.TabPlaybackMainFragment
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.ys.devicemgr.DeviceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import playersdk.Player
import unnamed.GlobalSettings
import unnamed.PlaySettings
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TimeBarPlaybackTest {
    /**
     * Every test calls open() before close() reads this, since reading an unset lateinit throws.
     */
    private lateinit var controller: ActivityController<TimeBarPlaybackActivity>

    @Before
    fun devices() = DeviceManager.load(
        """[{"deviceSerial":"D1","isOnline":true,"deviceSupport":{"supportCloudPlayback":1},
        "cameraInfoExts":[{"cameraInfoEx":{"deviceSerial":"D1","channelNo":1}}]}]"""
    )

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /** Opens the page for D1's camera on 2024-05-01 and lets its stream open. */
    private fun open() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TimeBarPlaybackActivity::class.java)
            .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "D1")
            .putExtra("com.hikvision.hikconnect.EXTRA_DAY", "2024-05-01")
        controller = Robolectric.buildActivity(TimeBarPlaybackActivity::class.java, intent).setup()
        // Waiting this long lets the stream reach PLAYING before the test acts.
        idle(Player.OPEN_TIME_MS)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun host() = controller.get().supportFragmentManager.fragments.single() as TimeBarPlaybackFragment

    /**
     * The page fragment sits in the host fragment's child manager, not in the activity's manager.
     */
    private fun page() = host().childFragmentManager.fragments.single() as TabPlaybackMainFragment

    private fun status() = host().currentPlayController.playStatus

    private fun density() = controller.get().resources.displayMetrics.density

    @Test
    fun playTimeTicksWhilePlayingAndAPauseClickWithin150MsOfTheLastActsOnce() {
        open()
        idle(1_000)
        val source = page().playbackSource!!
        // After 1 s of ticks, the play time must be at least 1000 ms past the start of the day.
        assertTrue(source.playTime()!!.timeInMillis - source.day.timeInMillis >= 1_000)
        val pause = page().operationContainer.getChildAt(0)
        // Both clicks happen with no clock advance, so the second falls within 150 ms of the first
        // and is ignored. The status stays PAUSE, and pausing has removed the pending tick message
        // 1.
        pause.performClick()
        pause.performClick()
        assertEquals(PlayStatus.PAUSE, status())
        assertFalse(page().tickHandler.hasMessages(1))
        // Exactly 150 ms later a click counts again. Play resumes and the tick is scheduled once
        // more.
        idle(150)
        pause.performClick()
        assertEquals(PlayStatus.PLAYING, status())
        assertTrue(page().tickHandler.hasMessages(1))
    }

    @Test
    fun aTabClickSwitchesAndSavesTheModeAndASecondClickDoesNothing() {
        open()
        val page = page()
        // the camera supports cloud playback and the cloud setting is on
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.playback_tabs).visibility)
        // The tabs show, and cloud is the starting mode, because the device has
        // supportCloudPlayback and the cloud setting is on.
        assertEquals(PlaybackMode.PLAY_BACK_FROM_CLOUD, page.playbackMode)
        page.sdCardTabButton.performClick()
        // Idling 500 ms lets the slide animation end, with the slider at 60 dp. The new mode is
        // stored in PlaySettings as its value.
        idle(500)
        assertEquals(PlaybackMode.PLAY_BACK_FROM_SDCARD, page.playbackMode)
        assertEquals(PlaybackMode.PLAY_BACK_FROM_SDCARD.value, PlaySettings.playbackMode.get())
        assertEquals(60 * density(), page.tabSlider.translationX, 0.5f)
        assertTrue(page.sdCardIndicator.isSelected)
        val animator = page.tabAnimator
        // Clicking the tab that is already selected starts no new animator, so the same instance
        // remains.
        page.sdCardTabButton.performClick()
        assertSame(animator, page.tabAnimator)
    }

    @Test
    fun aTimeBarChangeSeeksAndATickDoesNot() {
        open()
        idle(2_000)
        assertEquals(PlayStatus.PLAYING, status())
        assertTrue(host().currentPlayController.player!!.playTime >= 2_000)
        val bar = page().timeBarScrollView
        // ACTION_DOWN marks the bar as dragged. The scroll to 480 dp, which is one dp per minute
        // as playedPx below confirms, becomes hour 8. ACTION_UP then seeks, giving LOADING until
        // the reopen finishes.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        bar.scrollTo((8 * 60 * density()).toInt(), 0)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertEquals(PlayStatus.LOADING, status())
        assertEquals(8, page().playbackSource!!.playTime()!!.get(Calendar.HOUR_OF_DAY))
        idle(Player.OPEN_TIME_MS)
        assertEquals(PlayStatus.PLAYING, status())
    }

    @Test
    fun aTickMovesTheTimeBarToThePlayTimeButNotWhileItIsDragged() {
        open()
        idle(5 * 60_000)
        val bar = page().timeBarScrollView
        val source = page().playbackSource!!
        // Pixels are the minutes since the start of the day times the density, truncated. For
        // example, 5.5 minutes at density 2 gives 11 px.
        fun playedPx() = ((source.playTime()!!.timeInMillis - source.day.timeInMillis) / 60_000f * density()).toInt()
        assertEquals(playedPx(), bar.scrollX)
        assertTrue(bar.scrollX >= 5 * density().toInt())
        // A DOWN with no UP leaves the bar in the dragged state, so 2 s of ticks do not move it
        // from 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        bar.scrollTo(0, 0)
        idle(2_000)
        assertEquals(0, bar.scrollX)
    }

    @Test
    fun timeUpStopsPlayAndItsDialogFinishes() {
        // A 1 s budget runs out soon after the stream plays. The countdown thread then stops play
        // and posts the zero-time dialog.
        GlobalSettings.FREE_PLAY_TIME.set(1_000L)
        open()
        val text = controller.get().getString(R.string.free_time_0)
        var dialog: AlertDialog? = null
        // the countdown runs on its own thread, once a second
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            // Once the dialog is found, the remaining passes only idle the looper and no longer
            // sleep.
            dialog = dialog ?: ShadowAlertDialog.getLatestAlertDialog()?.takeIf { shadowOf(it).message == text }
            if (dialog == null) Thread.sleep(50)
        }
        assertEquals(PlayStatus.STOP, status())
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertTrue(controller.get().isFinishing)
    }
}
