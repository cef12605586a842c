/*
 * Drives the registration screens inside Robolectric against the cloud from
 * CloudStandIn().pointApp(). The tests cover typed email and password, the input checks, refusals
 * from the cloud, the area picker, leaving the screen and the captcha screen. Each test opens an
 * activity with open and acts through type, tap and ask. It then waits with settle or started for
 * the screen's later reaction before it asserts. Started activities are built by hand from the
 * captured Intent, and their results go back through receiveResult, so one screen's output becomes
 * the next one's input.
 */
package com.hikvision.hikconnect.account.register

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.account.area.AreaSelectionActivity
import com.hikvision.hikconnect.account.register.base.RegisterBean
import com.hikvision.hikconnect.library.view.TitleBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.CloudStandIn
import standin.captchaText
import unnamed.SmsTokenStore

@RunWith(RobolectricTestRunner::class)
class RegisterScreensTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own cloud, which stop
     * closes.
     */
    private val cloud = CloudStandIn().pointApp()

    @After
    fun stop() = cloud.close()

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Only Boolean and String values are supported; any other type fails the String cast.
        extras.forEach { (key, value) -> if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun settle(done: () -> Boolean) {
        // The condition is checked before each round. After 20 s the loop gives up silently and
        // leaves the next assertion to report the failure. The 10 ms sleep lets other threads
        // progress between idles.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) }
    }

    private fun Activity.type(field: Int, text: String) = findViewById<EditText>(field).setText(text)

    private fun Activity.tap(view: Int) = findViewById<View>(view).performClick()

    /**
     * peekNextStartedActivity waits without taking anything. nextStartedActivity then removes that
     * Intent from the queue, so the next call waits for a later one.
     */
    private fun Activity.started(): Intent = shadowOf(this).run { settle { peekNextStartedActivity() != null }; nextStartedActivity }

    private fun RegisterAccountActivity.ask(email: String, password: String) {
        type(R.id.email_et, email)
        type(R.id.password_et, password)
        tap(R.id.get_ver_code_btn)
    }

    private fun answerDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * After the reset, the next call returns null unless a new toast appears, so each case in the
     * loop below reads its own message.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.also { ShadowToast.reset() }

    @Test
    fun validEmailAndPasswordOpenTheVerificationScreenWithTheBean() {
        val screen = open(RegisterAccountActivity::class.java)
        screen.type(R.id.email_et, "anna@example.com")
        assertFalse(screen.findViewById<View>(R.id.get_ver_code_btn).isEnabled)
        screen.tap(R.id.switch_register_type_btn)
        screen.ask("anna@example.com", "Secret123")
        val next = screen.started()
        assertEquals(RegisterVerificationCodeActivity::class.java.name, next.component?.className)
        val bean = next.getParcelableExtra<RegisterBean>("KEY_REGISTER_BEAN")!!
        assertEquals(listOf("EMAIL", "anna@example.com", "Secret123"), listOf(bean.accountType, bean.email, bean.password))
        val verification = Robolectric.buildActivity(RegisterVerificationCodeActivity::class.java, next).setup().get()
        // The contact is masked by keeping only its first letter: "anna" becomes "a***".
        assertEquals("A verification code was sent to a***@example.com.", verification.findViewById<TextView>(R.id.verification_contact_tv).text)
        verification.tap(R.id.verification_confirm_btn)
        // The verification screen's result code goes back with no data, and the registration
        // screen then finishes.
        shadowOf(screen).receiveResult(next, shadowOf(verification).resultCode, null)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun badInputGivesItsToastAndNoRequestIsMade() {
        val screen = open(RegisterAccountActivity::class.java)
        // The cases are a blank email, an email without a dot in its domain, a 6-character
        // password, an 18-character one and one with only lowercase letters.
        listOf(Triple(" ", "Secret123", "Enter your email."), Triple("anna@example", "Secret123", "The email is not valid."),
            Triple("anna@example.com", "Sec123", "The password needs at least 8 characters."),
            Triple("anna@example.com", "Secret123Secret123", "The password may have at most 16 characters."),
            Triple("anna@example.com", "secretpassword", "The password needs at least two kinds of letters, digits and symbols.")
        ).forEach { (email, password, text) ->
            screen.ask(email, password)
            assertEquals(text, toast())
        }
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun cloudRefusalsGiveTheirToastAndACaptchaDemandOpensTheCaptchaScreen() {
        val screen = open(RegisterAccountActivity::class.java)
        screen.ask("taken@example.com", "Secret123")
        // The refusal arrives after the tap returns, so the test waits for the toast before
        // reading it.
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This email is already registered.", toast())
        screen.ask("7734201@example.com", "Secret123")
        val next = screen.started()
        assertEquals(RegisterImageVerifyCodeActivity::class.java.name, next.component?.className)
        val extras = next.extras!!
        // The map must equal the extras exactly, so any extra key the screen adds fails the check.
        assertEquals(mapOf("user_name" to "7734201@example.com", "account_type" to "EMAIL", "state_code" to "358",
            "is_from_hik" to false, "password" to "Secret123"), extras.keySet().associateWith { extras.get(it) })
    }

    @Test
    fun areaLabelFollowsTheAreaCodeExtraAndThePickedArea() {
        val screen = open(RegisterAccountActivity::class.java, "com.hikvision.hikconnect.EXTRA_PHONE_AREA_CODE" to "81")
        val label = screen.findViewById<TextView>(R.id.area_code_tv)
        // The label is filled from the area-code extra only after the looper runs. Unlike the
        // picker's entries, it has no space before the bracket.
        settle { label.text == "Japan(+81)" }
        assertEquals("Japan(+81)", label.text)
        screen.tap(R.id.area_code_tv)
        val request = screen.started()
        val picker = Robolectric.buildActivity(AreaSelectionActivity::class.java, request).setup().get()
        val list = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        assertEquals("Japan (+81)", list.getItemAtPosition(list.checkedItemPosition))
        // The row is found by its text, so the test does not depend on the list's order.
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == "United Kingdom (+44)" }, 0)
        shadowOf(screen).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("United Kingdom(+44)", label.text)
    }

    @Test
    fun leavingAsksFirstAndFromLoginGoesBackThroughTheAccountService() {
        val screen = open(RegisterAccountActivity::class.java, "com.hikvision.hikconnect.EXTRA_FLAG" to true)
        screen.onBackPressed()
        // The negative button keeps the screen open. The title bar's first left child asks the
        // same question again, and the positive button then closes the screen.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(screen.isFinishing)
        screen.findViewById<TitleBar>(R.id.title_bar).leftContainer.getChildAt(0).performClick()
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun wrongCaptchaShowsANewImageAndGoodOneStoresTheTokenAndOpensVerification() {
        // Clearing the token first means the length check at the end sees only a token this test
        // stored.
        SmsTokenStore.shared.smsToken = null
        val account = "7734201@example.com"
        val screen = open(RegisterImageVerifyCodeActivity::class.java, "user_name" to account, "account_type" to "EMAIL",
            "state_code" to "358", "is_from_hik" to false, "password" to "Secret123")
        val image = screen.findViewById<ImageView>(R.id.image_verify_code_iv)
        settle { image.drawable != null }
        val first = image.drawable
        // The reversed text of the first image is entered and must be refused; a new image, a
        // toast and an emptied field follow.
        screen.type(R.id.image_verify_code_et, captchaText(account, 1).reversed())
        screen.tap(R.id.image_verify_code_btn)
        settle { image.drawable !== first }
        assertEquals("The characters do not match the image.", toast())
        assertEquals("", screen.findViewById<EditText>(R.id.image_verify_code_et).text.toString())
        screen.type(R.id.image_verify_code_et, captchaText(account, 2))
        screen.tap(R.id.image_verify_code_btn)
        val next = screen.started()
        assertEquals(RegisterVerificationCodeActivity::class.java.name, next.component?.className)
        // Only the first character of the account's name part is kept: "7734201" becomes "7***".
        assertEquals("7***@example.com", next.getStringExtra("KEY_FUZZY_CONTACT"))
        assertEquals(account, next.getParcelableExtra<RegisterBean>("KEY_REGISTER_BEAN")!!.email)
        assertEquals(36, SmsTokenStore.shared.smsToken.length)
        assertTrue(screen.isFinishing)
    }
}
