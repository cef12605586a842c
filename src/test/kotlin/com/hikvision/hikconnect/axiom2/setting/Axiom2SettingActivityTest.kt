/*
 * Opens the hub settings screen for a serial held by the cloud from CloudStandIn().pointApp(),
 * then acts only through what is on screen. find walks the visible views for an exact text, tap
 * clicks the nearest clickable ancestor, and confirm presses the positive button of the latest
 * dialog. The tests change a hub's setting in cloud.hubs before or between steps and read it back
 * afterwards, so the test and the screen share that map, keyed by serial. Every opened screen is
 * kept in screens, so stop can tear it down.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.axiom2.setting.communication.wirednetwork.WiredNetworkActivity
import com.hikvision.hikconnect.axiom2.setting.remotelog.RemoteLogCollectionActivity
import com.hikvision.hikconnect.axiom2.setting.subsystem.SubsystemMaintainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.CloudStandIn
import unnamed.AppSession
import unnamed.DeviceRepository

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class Axiom2SettingActivityTest {
    private val cloud = CloudStandIn().pointApp()
    private val screens = mutableListOf<ActivityController<Axiom2SettingActivity>>()

    /** Closes the screens, so that no other test's screen takes the events. */
    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        cloud.close()
    }

    /** Opens the hub's settings as the device list does, and waits until it shows the text. */
    private fun open(serial: String, shown: String = "Users"): Axiom2SettingActivity {
        DeviceRepository.refresh()
        AppSession.getInstance().deviceId = serial
        val controller = Robolectric.buildActivity(Axiom2SettingActivity::class.java).setup().also { screens += it }
        return controller.get().also { it.until { it.find(shown) != null } }
    }

    private fun Activity.until(check: () -> Boolean) {
        // Runs up to 2000 rounds of idling plus a 10 ms sleep, about 20 s. It returns as soon as
        // the check holds; if it never does, the final assertTrue fails the test.
        repeat(2000) { if (check()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(check())
    }

    /**
     * Searches depth first in child order and matches the whole text exactly; a hidden view hides
     * its whole subtree.
     */
    private fun Activity.find(text: String, view: View = window.decorView): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(text, view.getChildAt(it)) }
        else -> null
    }

    /** Taps the row or button that shows the text. */
    private fun Activity.tap(text: String) {
        var view = find(text)!!
        // The matched TextView may not be clickable itself, so the loop climbs its parents until
        // one is.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Fails if no dialog was shown or if the latest one is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun openShowsTheHubItsRowsAndTheLineStatusWithRetry() {
        // With lineEnabled null, the line status ends in Retry. Setting it to true and retrying
        // then shows Enabled.
        cloud.hubs.getValue("Q00000001").setting.lineEnabled = null
        val screen = open("Q00000001")
        for (text in listOf("Hub 1", "Model: AH-96", "Serial No.: Q00000001", "Version: V1.4.0", "Cards", "Wi-Fi", "Trust service", "Delete device")) {
            assertTrue(text, screen.find(text) != null)
        }
        assertNull(screen.find("Mobile network"))
        screen.until { screen.find("Retry") != null }
        cloud.hubs.getValue("Q00000001").setting.lineEnabled = true
        screen.findViewById<View>(R.id.retry).performClick()
        // Right after the click, before the looper runs, the progress bar is shown and Retry is
        // gone.
        assertTrue(screen.findViewById<View>(R.id.progressbar).isShown)
        assertNull(screen.find("Retry"))
        screen.until { screen.find("Enabled") != null }
        assertFalse(screen.findViewById<View>(R.id.progressbar).isShown)
    }

    @Test
    fun switchAndActionRowsOpenTheirScreens() {
        val screen = open("Q00000001")
        screen.tap("Wired network")
        val wired = shadowOf(screen).nextStartedActivity
        assertEquals(WiredNetworkActivity::class.java.name, wired.component?.className)
        // The hub's serial reaches the wired network screen as device_serial.
        assertEquals("Q00000001", wired.getStringExtra("device_serial"))
        screen.tap("Subsystems")
        assertEquals(SubsystemMaintainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun renameRefusesABlankNameAndRenamesTheHubOnTheCloud() {
        val screen = open("Q00000001")
        screen.tap("Hub 1")
        val first = dialog()
        first.findViewById<EditText>(R.id.input_dialog_et).setText(" ")
        confirm()
        assertEquals("The name can't be empty", ShadowToast.getTextOfLatestToast())
        // A blank name gives the toast and a new input dialog, a different instance from the
        // first, which stays showing.
        assertNotSame(first, dialog())
        assertTrue(dialog().isShowing)
        dialog().findViewById<EditText>(R.id.input_dialog_et).setText("Garage hub")
        confirm()
        screen.until { screen.find("Garage hub") != null }
        assertEquals("Garage hub", cloud.hubs.getValue("Q00000001").setting.name)
    }

    @Test
    fun deletingAnArmedHubOnlyAsksToDisarmIt() {
        val screen = open("Q00000002")
        // This hub gets Axiom2SettingPresenterV2, and it is still in cloud.hubs after the disarm
        // toast.
        assertTrue(screen.presenter is Axiom2SettingPresenterV2)
        screen.tap("Delete device")
        screen.until { ShadowToast.getTextOfLatestToast() == "Disarm the hub before deleting it" }
        assertTrue("Q00000002" in cloud.hubs)
    }

    @Test
    fun deletingAnOnlineHubTakesItsVerificationCode() {
        val screen = open("Q00000001")
        screen.tap("Delete device")
        screen.until { shadowOf(dialog()).message == "Delete the device?" }
        // The first confirm answers the question. The second submits the verification code typed
        // into the dialog that follows.
        confirm()
        dialog().findViewById<EditText>(R.id.verify_code_et).setText("ABCDEF")
        confirm()
        screen.until { screen.isFinishing }
        assertFalse("Q00000001" in cloud.hubs)
    }

    @Test
    fun deletingAnOfflineOwnedHubConfirmsAndDeletesItOnTheCloud() {
        // An offline hub never shows "Users", so the test waits for the offline text instead. Its
        // delete goes straight to the question and asks for no code.
        val screen = open("Q00000003", "The hub is offline")
        screen.tap("Delete device")
        assertEquals("Delete the device?", shadowOf(dialog()).message)
        confirm()
        screen.until { screen.isFinishing }
        assertFalse("Q00000003" in cloud.hubs)
    }

    @Test
    fun rebootConfirmsAndRebootsTheHub() {
        val screen = open("Q00000001")
        screen.tap("Reboot")
        assertEquals("Reboot the hub?", shadowOf(dialog()).message)
        confirm()
        screen.until { ShadowToast.getTextOfLatestToast() == "The hub is rebooting" }
        // One confirm must lead to exactly one reboot on the hub's setting.
        assertEquals(1, cloud.hubs.getValue("Q00000001").setting.reboots)
    }

    @Test
    fun theRemoteLogScreensResultUpdatesItsRow() {
        val screen = open("Q00000001")
        screen.tap("Remote log")
        // The remote log row asks first; confirming starts the collection screen for a result,
        // with request code 111.
        confirm()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(111, started.requestCode)
        val collection = Robolectric.buildActivity(RemoteLogCollectionActivity::class.java, started.intent).setup().get()
        collection.findViewById<View>(R.id.plain_screen_check).performClick()
        shadowOf(screen).receiveResult(started.intent, shadowOf(collection).resultCode, shadowOf(collection).resultIntent)
        // The search is limited to the remote log row's parent, so an "Enabled" elsewhere on the
        // screen does not count.
        screen.until { screen.find("Enabled", screen.find("Remote log")!!.parent as View) != null }
    }
}
