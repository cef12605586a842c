/*
 * Drives the live-play activity under Robolectric. Each test loads one device with four camera
 * entries, then opens the screen on channel 2 and advances the main looper by Player.OPEN_TIME_MS
 * so the stream has opened. It then checks the fragment's play status, its views and its dialogs.
 * Disable and delete events reach the screen through the default EventBus. The free-play countdown
 * reads and writes GlobalSettings.FREE_PLAY_TIME, and its dialogs are awaited by polling with real
 * sleeps. Player.encryptedCameras and the free-play time are static state shared between tests, so
 * a test that fills encryptedCameras also clears it.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import unnamed.DeviceDeleteEvent
import unnamed.DeviceDisableEvent
import unnamed.GlobalSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VisLivePlayTest {
    /**
     * Nullable so that close() can run even when a test never opened the screen. open() destroys
     * any earlier activity before building the next one, so at most one is alive at a time.
     */
    private var controller: ActivityController<VisLivePlayActivity>? = null

    @Before
    fun devices() {
        // Two cameras convert; one has no camera info and one names a device the store doesn't know.
        DeviceManager.load(
            """[{"deviceSerial":"D1","deviceName":"Door","isOnline":true,"deviceSupport":{"supportSceneSwitch":1},"cameraInfoExts":[
            {"cameraInfoEx":{"deviceSerial":"D1","channelNo":1,"cameraName":"One"}}, {},
            {"cameraInfoEx":{"deviceSerial":"D9","channelNo":3}},
            {"cameraInfoEx":{"deviceSerial":"D1","channelNo":2,"cameraName":"Two"}}]}]"""
        )
    }

    @After
    fun close() {
        // Follows the lifecycle order pause, stop, destroy. The ?. chain does nothing when no
        // activity was opened.
        controller?.pause()?.stop()?.destroy()
    }

    private fun open(): VisLivePlayActivity {
        // Device D1 with channel 2 selects the second of the two windows built from the loaded
        // data, which is page index 1.
        val intent = Intent(RuntimeEnvironment.getApplication(), VisLivePlayActivity::class.java)
            .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "D1")
            .putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 2)
        controller?.pause()?.stop()?.destroy()
        // setup() brings the activity to resumed and visible. The idle that follows lets the
        // posted stream open finish, so every test starts with a window that has finished opening.
        controller = Robolectric.buildActivity(VisLivePlayActivity::class.java, intent).setup()
        idle(Player.OPEN_TIME_MS)
        return controller!!.get()
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due. idle(0) only runs
     * tasks that are already due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * single() fails the test unless the activity holds exactly one fragment.
     */
    private fun fragment() = controller!!.get().supportFragmentManager.fragments.single() as VisLivePlayFragment

    private fun status() = fragment().currentPlayController.playStatus

    /**
     * Null when no dialog has been created yet or the latest one has been dismissed.
     */
    private fun shownDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun post(event: Any) = EventBus.getDefault().post(event)

    /** The countdown runs on its own thread, once a second: wait for the dialog it posts. */
    private fun awaitDialog(message: Int): AlertDialog {
        val text = controller!!.get().getString(message)
        // 400 passes with a 50 ms sleep allow about 20 s of wall time. Each pass first drains the
        // main looper so that a dialog posted from the countdown thread gets shown.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            // A dialog with any other message is skipped, so an earlier warning cannot satisfy a
            // later wait. The return is non-local and leaves awaitDialog from inside the repeat
            // lambda.
            shownDialog()?.takeIf { shadowOf(it).message == text }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no dialog: $text")
    }

    @Test
    fun opensOnChannelTwoWithOneWindowPerConvertibleCamera() {
        val activity = open()
        assertEquals(2, fragment().pageAdapter.itemCount)
        // Channel 2 is the second convertible entry in list order, so it sits at position 1.
        assertEquals(1, fragment().currentPosition)
        assertEquals("Two", activity.findViewById<TextView>(R.id.title_text).text.toString())
        val window = fragment().playLayout.getChildAt(0) as PlayView
        assertEquals(fragment().currentPlayController, window.playController)
        assertEquals(PlayStatus.PLAYING, status())
        // an online device that supports scene switch gets 32 dp more under each window
        val density = activity.resources.displayMetrics.density
        // The expected height is 16:9 of the width plus 32 dp rounded to the nearest pixel. For
        // example, a 320 px wide window at density 1 gives 180 + 32 = 212.
        assertEquals((window.width * 9 / 16f).toInt() + (32 * density + 0.5f).toInt(), window.height)
    }

    @Test
    fun thePlayIconShowsOnlyForAnEncryptedOrFailedWindow() {
        // With D1/2 in the set, the window opens in ENCRYPT status. The finally block clears the
        // shared set again so that later tests open normally.
        Player.encryptedCameras += "D1/2"
        try {
            open()
            val window = fragment().playLayout.getChildAt(0) as PlayView
            assertEquals(PlayStatus.ENCRYPT, status())
            assertEquals(View.VISIBLE, window.playIcon.visibility)
            Player.encryptedCameras.clear()
            // The set is cleared before the click, so the reopen the click triggers reaches
            // PLAYING and hides the icon.
            window.performClick()
            idle(Player.OPEN_TIME_MS)
            assertEquals(PlayStatus.PLAYING, status())
            assertEquals(View.GONE, window.playIcon.visibility)
        } finally {
            Player.encryptedCameras.clear()
        }
    }

    @Test
    fun disableEventForThisDeviceStopsPlayAndShowsTheDialog() {
        open()
        // An event with a true flag, even one naming D1, and an event that does not list D1 both
        // leave playback running with no dialog. Only the later event, with a false flag and D1
        // somewhere in its list, stops play.
        post(DeviceDisableEvent(true, listOf("D1")))
        post(DeviceDisableEvent(false, listOf("D2")))
        assertNull(shownDialog())
        assertEquals(PlayStatus.PLAYING, status())

        post(DeviceDisableEvent(false, listOf("D2", "D1")))
        assertEquals(PlayStatus.STOP, status())
        assertEquals(controller!!.get().getString(R.string.disable_capabilitie_info), shadowOf(shownDialog()).title)
        // The positive button finishes the activity. idle(0) runs whatever the click posted before
        // isFinishing is checked.
        shownDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertTrue(controller!!.get().isFinishing)
    }

    @Test
    fun disableEventWhilePausedShowsTheDialogOnResume() {
        open()
        // While paused, the event only takes effect later. On resume, a dialog appears whose
        // message, not its title, carries a different string.
        controller!!.pause()
        post(DeviceDisableEvent(false, listOf("D1")))
        assertNull(shownDialog())
        controller!!.resume()
        assertEquals(controller!!.get().getString(R.string.tmt_device_disable), shadowOf(shownDialog()).message)
    }

    @Test
    fun resumeWithoutAnEventKeepsTheCurrentChannelPlaying() {
        open()
        // Pausing and resuming with no event must not leave the channel stopped: it is playing
        // again within 100 ms.
        controller!!.pause().resume()
        idle(100)
        assertEquals(PlayStatus.PLAYING, status())
    }

    @Test
    fun deleteEventFinishesOnlyForThisDevice() {
        val activity = open()
        // A delete event for another serial is ignored. Only D1's own serial finishes the screen.
        post(DeviceDeleteEvent("D2"))
        assertFalse(activity.isFinishing)
        post(DeviceDeleteEvent("D1"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun countdownWarnsUnder30AndUnder5Minutes() {
        // The budget starts 500 ms above 30 minutes, so the first once-a-second tick drops it
        // below 30 minutes and the 30-minute warning appears. The same holds for 5 minutes on the
        // second open(), which replaces the first activity.
        GlobalSettings.FREE_PLAY_TIME.set(30 * 60_000L + 500)
        open()
        awaitDialog(R.string.free_time_30)
        GlobalSettings.FREE_PLAY_TIME.set(5 * 60_000L + 500)
        open()
        awaitDialog(R.string.free_time_5)
    }

    @Test
    fun countdownEndsAtZeroOnlyWhileAWindowPlays() {
        // A 2 s budget while the only window is encrypted. Clearing the set after open() leaves
        // that window in ENCRYPT status until it is clicked.
        GlobalSettings.FREE_PLAY_TIME.set(2_000L)
        Player.encryptedCameras += "D1/2"
        open()
        Player.encryptedCameras.clear()
        // After 1.5 s the stored budget is unchanged and no dialog has appeared, so the countdown
        // spends time only while a window plays.
        val left = GlobalSettings.FREE_PLAY_TIME.get()
        Thread.sleep(1_500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(left, GlobalSettings.FREE_PLAY_TIME.get())
        assertNull(shownDialog())

        (fragment().playLayout.getChildAt(0) as PlayView).performClick()
        idle(Player.OPEN_TIME_MS)
        val dialog = awaitDialog(R.string.free_time_0)
        assertEquals(0L, GlobalSettings.FREE_PLAY_TIME.get())
        assertEquals(PlayStatus.STOP, status())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertTrue(controller!!.get().isFinishing)
    }

    @Test
    fun topMarginIs0InLandscapeAnd44DpInPortrait() {
        val activity = open()
        // This is a lambda so that it reads the layout params again after each configuration
        // change.
        val margin = { (activity.findViewById<View>(R.id.live_play_container).layoutParams as ViewGroup.MarginLayoutParams).topMargin }
        // The land and port qualifiers switch orientation, and configurationChange() delivers the
        // change to the activity. The portrait margin is 44 dp truncated, for example 44 px at
        // density 1.
        RuntimeEnvironment.setQualifiers("+land")
        controller!!.configurationChange()
        assertEquals(0, margin())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.title_bar).visibility)
        RuntimeEnvironment.setQualifiers("+port")
        controller!!.configurationChange()
        assertEquals((44 * activity.resources.displayMetrics.density).toInt(), margin())
    }
}
