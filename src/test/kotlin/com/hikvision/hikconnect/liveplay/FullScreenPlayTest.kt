/*
 * Plays device D1 in the two full-screen hosts listed in hosts; D1 is loaded into DeviceManager
 * before each test with channels 1 and 2. open builds a host with the ratio and channel extras and
 * advances the looper by Player.OPEN_TIME_MS. The activity, page and window getters are read
 * afresh on each use, so after a reopen they reach the new screen's single PlayFragment and its
 * first PlayView. Each open and the @After close tear down the previous controller first, so only
 * one host is alive at a time.
 */
package com.hikvision.hikconnect.liveplay

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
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
import unnamed.DeviceDisableEvent
import unnamed.GlobalSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FullScreenPlayTest {
    private val hosts = listOf(VisFullscreenPlayActivity::class.java, FullScreenLivePlayActivity::class.java)
    private var controller: ActivityController<out PlayPageHostActivity>? = null
    private val activity get() = controller!!.get()
    /**
     * single throws unless the host holds exactly one fragment.
     */
    private val page get() = activity.supportFragmentManager.fragments.single() as PlayFragment
    private val window get() = page.playLayout.getChildAt(0) as PlayView

    @Before
    fun devices() = DeviceManager.load(
        """[{"deviceSerial":"D1","isOnline":true,"cameraInfoExts":[{"cameraInfoEx":{"deviceSerial":"D1","channelNo":1}},
        {"cameraInfoEx":{"deviceSerial":"D1","channelNo":2,"cameraName":"Two"}}]}]"""
    )

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        controller = null
    }

    private fun open(host: Class<out PlayPageHostActivity>, ratio: Float = 0.75f, channelNo: Int = 2) {
        close()
        val intent = Intent(RuntimeEnvironment.getApplication(), host).putExtra("liveRatio", ratio)
            .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "D1").putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", channelNo)
        controller = Robolectric.buildActivity(host, intent).setup()
        idle(Player.OPEN_TIME_MS)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun disable() = EventBus.getDefault().post(DeviceDisableEvent(false, listOf("D1")))

    @Test
    fun eachPagePlaysItsOneCameraWithTheGivenRatio() {
        for (host in hosts) {
            open(host)
            assertEquals(1, page.pageAdapter.itemCount)
            assertEquals(2, (window.playSource as LivePlaySource).sourceInfo!!.channelInfo.channelNo)
            assertEquals(PlayStatus.PLAYING, window.playController.playStatus)
            // The height follows the ratio and is truncated: a width of 1080 px with 0.75 gives
            // 810.
            assertEquals((window.width * 0.75f).toInt(), window.height)
            // After a pause and a resume, playback must still be PLAYING 150 ms of looper time
            // later.
            controller!!.pause().resume()
            idle(150)
            assertEquals(PlayStatus.PLAYING, window.playController.playStatus)
        }
        // After the loop, the window belongs to FullScreenLivePlayActivity, the last host listed.
        assertTrue(window.playController.player!!.audioOn) // the main page's only window
        val layoutManager = page.windowLayoutManager()
        close()
        // The layout manager is kept past close; afterwards its ratio must be exactly 9/16,
        // 0.5625, with no tolerance.
        assertEquals(9 / 16f, layoutManager.getRatio(), 0f)
    }

    @Test
    fun theMainPageKeepsBackAndItsScreenButtonCloses() {
        open(FullScreenLivePlayActivity::class.java)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.screen_button).performClick()
        assertEquals(PlayStatus.STOP, window.playController.playStatus)
        assertTrue(activity.isFinishing)
        // D1 has no channel 7, and with that channel the host finishes at once.
        open(FullScreenLivePlayActivity::class.java, channelNo = 7)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDisableEventShowsTheDialogInTheForegroundAndOnResumeFromTheBackground() {
        for (host in hosts) {
            open(host)
            disable()
            assertEquals(PlayStatus.STOP, window.playController.playStatus)
            assertEquals(activity.getString(R.string.disable_capabilitie_info), shadowOf(dialog()).title)
            dialog()!!.dismiss()
            open(host)
            controller!!.pause().stop()
            // While the host is stopped, the event shows no dialog. The dialog with the disable
            // message appears on restart and resume.
            disable()
            assertNull(dialog())
            controller!!.restart().resume()
            assertEquals(activity.getString(R.string.tmt_device_disable), shadowOf(dialog()).message)
            dialog()!!.dismiss()
        }
    }

    @Test
    fun theMainPagesBottomBarFitsTheSpaceLeftOrKeeps132DpWithAMargin() {
        open(FullScreenLivePlayActivity::class.java, 9 / 16f)
        val bar = { activity.findViewById<View>(R.id.bottom_bar) }
        // With ratio 9/16, the bottom bar starts where the window ends.
        assertEquals(window.bottom, bar().top)
        open(FullScreenLivePlayActivity::class.java, 1f)
        // With ratio 1, the bar keeps 132 dp, which in pixels is 132 times the density, truncated:
        // 396 at density 3. The space left below the window becomes the bar's bottom margin.
        assertEquals((132 * activity.resources.displayMetrics.density).toInt(), bar().height)
        val leftOver = activity.findViewById<View>(R.id.content_layout).height - window.height
        assertEquals(leftOver, (bar().layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
    }

    @Test
    fun eachPageStopsWhenTheFreePlayTimeIsUp() {
        for (host in hosts) {
            GlobalSettings.FREE_PLAY_TIME.set(1_000L)
            open(host)
            val text = activity.getString(R.string.free_time_0)
            // Runs up to 400 rounds, each running the tasks due now and sleeping 50 ms, about 20 s
            // in all, until the free-time dialog shows.
            for (i in 0 until 400) if (dialog()?.let { shadowOf(it).message } != text) idle(0).also { Thread.sleep(50) }
            assertEquals(text, shadowOf(dialog()).message)
            assertEquals(PlayStatus.STOP, window.playController.playStatus)
            dialog()!!.dismiss()
        }
    }
}
