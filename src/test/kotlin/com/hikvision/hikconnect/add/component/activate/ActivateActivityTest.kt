/*
 * Runs ActivateActivity against the device from ApDeviceStandIn.start(), reached through the ip
 * and port extras, and checks the result text and the YsLog event ids. The tests act only through
 * tap. It records the waiting dialog's message in waitingMessage and blocks until that dialog
 * closes, so the text it returns is the final result. Events are cleared before each test, so
 * events() lists only the ids of the current test.
 */
package com.hikvision.hikconnect.add.component.activate

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.ys.yslog.YsLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ApDeviceStandIn
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ActivateActivityTest {
    /**
     * Started for each test instance and closed after each test.
     */
    private val device = ApDeviceStandIn.start()
    private var waitingMessage: CharSequence? = null

    @Before
    fun clearEvents() = YsLog.queue.clear()

    @After
    fun stopDevice() = device.close()

    private fun open(port: Int = device.port): ActivateActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivateActivity::class.java)
            .putExtra("ip", device.host).putExtra("port", port).putExtra("serial", "DS-1")
        return Robolectric.buildActivity(ActivateActivity::class.java, intent).setup().get()
    }

    /** Types the text, taps the button, notes the waiting dialog's message and waits until it is gone. */
    private fun ActivateActivity.tap(field: Int, text: String, button: Int): String {
        findViewById<EditText>(field).setText(text)
        findViewById<View>(button).performClick()
        // If no dialog is showing, waitingMessage becomes null, as the check with an empty code
        // expects.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog?
        waitingMessage = dialog?.takeIf { it.isShowing }?.let { shadowOf(it).message }
        val deadline = System.currentTimeMillis() + 20_000
        // With no dialog the loop is skipped and the result is read at once. Otherwise the loop
        // stops when the dialog closes or after 20 s.
        while (dialog?.isShowing == true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return findViewById<TextView>(R.id.activate_result_tv).text.toString()
    }

    private fun events() = YsLog.queue.map { it.eventId }

    @Test
    fun strongPasswordActivatesTheDevice() {
        assertEquals("Device DS-1 activated", open().tap(R.id.activate_password_et, "Strong123", R.id.activate_btn))
        assertEquals("Activating the device…", waitingMessage)
        // Each activation attempt logs 190014 first. Success adds 190015, while a weak password or
        // an unreachable device adds 190016.
        assertEquals(listOf(190014, 190015), events())
    }

    @Test
    fun weakPasswordGivesTheRiskPasswordResult() {
        assertEquals("The password is too weak. Choose a stronger one.",
            open().tap(R.id.activate_password_et, "12345678", R.id.activate_btn))
        assertEquals(listOf(190014, 190016), events())
    }

    @Test
    fun deviceDownFailsAfterThreeTriesAndTheVerifyCodeErrorReachesTheScreen() {
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens on the port
        // the screen is given.
        val screen = open(ServerSocket(0).use { it.localPort })
        val start = System.currentTimeMillis()
        assertEquals("Activation failed", screen.tap(R.id.activate_password_et, "Strong123", R.id.activate_btn))
        // The failure must take at least 4 s, so a failure reported at once does not pass.
        assertTrue(System.currentTimeMillis() - start >= 4000)
        assertEquals(listOf(190014, 190016), events())
        assertEquals("Verification code refused (0)", screen.tap(R.id.activate_verify_code_et, "ABC123", R.id.activate_verify_btn))
    }

    @Test
    fun verifyCodeIsRefusedWhenEmptyAndAcceptedOnceActivated() {
        val screen = open()
        assertEquals("Verification code refused (0)", screen.tap(R.id.activate_verify_code_et, "ABC123", R.id.activate_verify_btn))
        assertEquals("Device DS-1 activated", screen.tap(R.id.activate_password_et, "Stärke123", R.id.activate_btn))
        // An empty code is refused with 0 and shows no waiting dialog, and a one-character code is
        // refused with 4. "ABC123" is set once the device is activated.
        assertEquals("Verification code refused (0)", screen.tap(R.id.activate_verify_code_et, "", R.id.activate_verify_btn))
        assertNull(waitingMessage)
        assertEquals("Verification code refused (4)", screen.tap(R.id.activate_verify_code_et, "A", R.id.activate_verify_btn))
        assertEquals("Verification code set", screen.tap(R.id.activate_verify_code_et, "ABC123", R.id.activate_verify_btn))
    }
}
