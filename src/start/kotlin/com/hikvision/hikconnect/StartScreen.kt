/*
 * Runs one activity, chosen by system properties, inside Robolectric and reports what it shows.
 * start() resolves the class, loads the cloud and the devices, builds the Intent from the AP
 * device's address and the typed extras, and launches the activity. It then replays the @ steps,
 * settling the main looper after launch and after each step, since each step acts on what the
 * previous one left on screen. The report lists the visible texts of the window, of any showing
 * dialog and of the last toast, then writes a PNG of the window.
 */
package com.hikvision.hikconnect

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ApDeviceStandIn
import android.os.Looper
import com.ys.devicemgr.DeviceManager
import java.io.File
import java.time.Duration

/**
 * The start command (see README): runs the activity named by -Dscreen in the app's host,
 * Robolectric, with the extras of -Dextras ("key=value ...", values typed as int:5, long:5,
 * float:0.75, bool:true or plain strings), then does the user's steps given there in order ("@id=text" types
 * into the view with that id, "@id" taps it), prints the visible texts and writes a PNG screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class StartScreen {
    @Test
    fun start() {
        // A missing -Dscreen gives an empty name, so Class.forName throws; runCatching turns that
        // into null, and the run ends after the message without failing.
        val name = System.getProperty("screen").orEmpty()
        val cls = runCatching { Class.forName(name) }.getOrNull()
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            println("No activity named '$name' in this app.")
            return
        }
        standin.CloudStandIn().pointApp()
        DeviceManager.load(File("../stubs/devices.json").readText())
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, cls)
        // These are put in before the user's extras, so an "ip=" or "port=" in -Dextras replaces
        // them.
        ApDeviceStandIn.start().let { intent.putExtra("ip", it.host).putExtra("port", it.port) } // device in AP mode
        // Splitting on single spaces means no value can hold a space. Tokens that start with "@"
        // are steps, the others that contain "=" are extras, and the rest are dropped.
        val args = System.getProperty("extras").orEmpty().split(' ').filter { it.isNotBlank() }
        args.filter { !it.startsWith("@") && '=' in it }.forEach {
            // With limit = 2 any later "=" stays in the value, so "mode=a=b" gives the key "mode"
            // and the value "a=b". "count=int:5" goes in as the Int 5.
            val (key, value) = it.split('=', limit = 2)
            when {
                value.startsWith("int:") -> intent.putExtra(key, value.substring(4).toInt())
                value.startsWith("long:") -> intent.putExtra(key, value.substring(5).toLong())
                value.startsWith("float:") -> intent.putExtra(key, value.substring(6).toFloat())
                value.startsWith("bool:") -> intent.putExtra(key, value.substring(5).toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        // as the device list does before it opens a hub's settings
        intent.getStringExtra("deviceId")?.let { unnamed.DeviceRepository.refresh(); unnamed.AppSession.getInstance().deviceId = it }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
        settle()
        args.filter { it.startsWith("@") }.forEach { action ->
            val (idName, text) = action.substring(1).split('=', limit = 2).let { it[0] to it.getOrNull(1) }
            val id = listOf(activity.packageName, "android").map { activity.resources.getIdentifier(idName, "id", it) }.first { it != 0 }
            // A showing dialog is searched first; if it has no such view, the activity is
            // searched.
            val view = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id) ?: activity.findViewById<View>(id)
            if (text != null) (view as TextView).text = text else view.performClick()
            settle()
        }
        val root = activity.window.decorView
        println("== ${cls.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
        printTexts(root)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            println("== dialog"); printTexts(it)
        }
        ShadowToast.getTextOfLatestToast()?.let { println("== toast: $it") }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen.png").absoluteFile
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $file")
        }
    }

    /**
     * Each call runs 30 rounds. In each one the looper clock moves 100 ms (3 s in all) and the
     * thread sleeps 100 ms, so work on other threads can post back.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
