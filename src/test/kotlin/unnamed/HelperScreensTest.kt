/*
 * Opens three helper screens under Robolectric against the cloud object: the storage screen's text
 * for several serials, the terminal code check, and RemotePlayBackActivity's captured visible
 * frame. The test instance subscribes itself to the default EventBus to record ValidateTypeEvent
 * values. waitFor idles the main looper with real sleeps because replies come from the cloud off
 * the main thread.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCompleteActivity
import com.hikvision.hikconnect.devicesetting.storage.StorageActivity
import com.hikvision.hikconnect.oldplayback.RemotePlayBackActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.CloudStandIn
import standin.TERMINAL_CODE_SENT

@RunWith(RobolectricTestRunner::class)
class HelperScreensTest {
    private val cloud = CloudStandIn().pointApp()
    /**
     * Filled by onValidated. Only the validation test registers this instance, and stop()
     * unregisters it.
     */
    val events = mutableListOf<Int>()

    @Subscribe
    fun onValidated(event: ValidateTypeEvent) { events += event.validateType }

    @After
    fun stop() {
        cloud.close()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Builds the activity with string extras only and takes it to resumed through setup().
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>) =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { putExtra(it.first, it.second) } }).setup()

    /** Idles the main looper until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // Up to 2000 passes of 10 ms, about 20 s. The final assertion fails the test if the
        // condition never held.
        repeat(2000) { if (!condition()) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) } }
        assertTrue(condition())
    }

    private fun storageText(serial: String): String {
        val screen = open(StorageActivity::class.java, "serial" to serial)
        val info = screen.get().findViewById<TextView>(R.id.storage_info_tv)
        // Waits until the loading text has been replaced by either the disk info or an error.
        waitFor { info.text.toString() != "Reading the storage…" }
        // Tears the screen down before returning, so each call reads from a fresh activity.
        return info.text.toString().also { screen.pause().stop().destroy() }
    }

    @Test
    fun storageScreenShowsTheDiskOfAKnownDeviceAndTheErrorOfAnUnknownOne() {
        // A known serial shows capacity, free space and status. Each of the other two serials
        // yields its own error code.
        assertEquals("Capacity: 1907729 MB\nFree space: 1430797 MB\nStatus: ok", storageText("Q00000001"))
        assertEquals("Could not read the storage (error 102001)", storageText("Q99"))
        assertEquals("Could not read the storage (error 2002)", storageText("Q00000002"))
    }

    private fun TerminalValidateCompleteActivity.confirm(code: String): String {
        findViewById<EditText>(R.id.terminal_validate_code_et).setText(code)
        findViewById<TextView>(R.id.terminal_validate_btn).performClick()
        // The click shows a dialog. It is dismissed once the check returns, so waiting on it means
        // the reply has been handled.
        val dialog = ShadowDialog.getLatestDialog()
        waitFor { !dialog.isShowing }
        return findViewById<TextView>(R.id.terminal_validate_error_tv).text.toString()
    }

    @Test
    fun rightCodePostsTheValidateTypeAndFinishesAndAWrongOneShowsTheErrorAndStays() {
        EventBus.getDefault().register(this)
        // The event posted on success must carry the session's validateType, here 2.
        SessionHolder.getSession().validateType = 2
        val screen = open(TerminalValidateCompleteActivity::class.java).get()
        assertEquals("Wrong verification code", screen.confirm("111111"))
        assertFalse(screen.isFinishing)
        assertEquals(emptyList<Int>(), events)
        // The sent code passes, so the screen finishes and posts 2. The error text from the first
        // attempt is left as it was.
        assertEquals("Wrong verification code", screen.confirm(TERMINAL_CODE_SENT))
        assertTrue(screen.isFinishing)
        assertEquals(listOf(2), events)
    }

    @Test
    fun visibleFrameIsCapturedOnceAndKeptOnTheNextLayout() {
        val screen = open(RemotePlayBackActivity::class.java).get()
        val frame = screen.visibleFrame
        assertNotNull(frame)
        val captured = Rect(frame)
        // Another global layout must keep the same Rect object with unchanged values, so the frame
        // is captured only once.
        screen.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        assertSame(frame, screen.visibleFrame)
        assertEquals(captured, screen.visibleFrame)
    }
}
