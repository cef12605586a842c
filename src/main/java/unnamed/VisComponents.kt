package unnamed

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayAdapter
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.common.PlayStatus
import playersdk.Player
import java.io.File

// The components of the VIS live page, each in its plainest form.

/** A component that is one button of the page; a tap acts on the current window. */
abstract class VisButtonComponent(fragment: PlayFragment, private val buttonId: Int) : PlayComponent(fragment) {
    protected var button: TextView? = null

    override fun onCreateView(root: View) {
        button = root.findViewById<TextView>(buttonId).apply {
            setOnClickListener {
                fragment.currentPlayController?.let(::onClick)
                onWindowChanged(fragment.currentPlayController)
            }
        }
    }

    abstract fun onClick(controller: PlayController)
}

/** The current camera's name (else its device's) as the title; back closes the page. */
class VisTitleBarComponent(fragment: PlayFragment) : PlayComponent(fragment) {
    private var title: TextView? = null

    override fun onCreateView(root: View) {
        title = root.findViewById(R.id.title_text)
        root.findViewById<View>(R.id.title_back).setOnClickListener { fragment.activity?.finish() }
    }

    override fun onWindowChanged(controller: PlayController?) {
        val info = sourceInfo(controller) ?: return
        title?.text = info.channelInfo.cameraName ?: info.deviceInfo.deviceName
    }
}

/** A button that turns something of the current window's player on and off; selected while on. */
abstract class VisSwitchComponent(fragment: PlayFragment, buttonId: Int) : VisButtonComponent(fragment, buttonId) {
    abstract fun isOn(player: Player): Boolean

    /** Player.OK, or the player's error code. */
    abstract fun switch(player: Player, on: Boolean): Int

    override fun onClick(controller: PlayController) {
        val player = controller.player ?: return
        if (switch(player, !isOn(player)) != Player.OK) toast(R.string.operation_failed)
    }

    override fun onWindowChanged(controller: PlayController?) {
        button?.isSelected = controller?.player?.let(::isOn) == true
    }
}

/** Two-way talk with the current window's device. */
class VisTalkComponent(fragment: PlayFragment) : VisSwitchComponent(fragment, R.id.talk) {
    override fun isOn(player: Player) = player.talking

    override fun switch(player: Player, on: Boolean) = player.setTalking(on)
}

/** Opens the door of the current window's device. */
class VisUnlockComponent(fragment: PlayFragment) : VisButtonComponent(fragment, R.id.unlock) {
    override fun onClick(controller: PlayController) =
        toast(if (controller.player?.unlock() == Player.OK) R.string.unlock_done else R.string.operation_failed)
}

/** Saves the playing window's picture as a PNG under the app's files, in captures/. */
class VisCaptureComponent(fragment: PlayFragment) : VisButtonComponent(fragment, R.id.capture) {
    override fun onClick(controller: PlayController) {
        val view = currentPlayView()
        if (view == null || controller.playStatus != PlayStatus.PLAYING) return toast(R.string.operation_failed)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File(view.context.filesDir, "captures").apply { mkdirs() }
        File(dir, "${System.currentTimeMillis()}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        toast(R.string.capture_done)
    }
}

/** Records the playing window's stream while selected. */
class VisRecordComponent(fragment: PlayFragment) : VisSwitchComponent(fragment, R.id.record) {
    override fun isOn(player: Player) = player.recording

    override fun switch(player: Player, on: Boolean) = player.setRecording(on)
}

/** The current window's sound, on or off. */
class VisSoundComponent(fragment: PlayFragment) : VisButtonComponent(fragment, R.id.sound) {
    override fun onClick(controller: PlayController) = controller.setAudioOn(controller.player?.audioOn != true)

    override fun onWindowChanged(controller: PlayController?) {
        button?.isSelected = controller?.player?.audioOn == true
    }
}

/** The current window's stream quality, HD or SD. */
class VisQualityComponent(fragment: PlayFragment) : VisButtonComponent(fragment, R.id.quality) {
    override fun onClick(controller: PlayController) {
        controller.player?.let { it.highQuality = !it.highQuality }
    }

    override fun onWindowChanged(controller: PlayController?) {
        button?.setText(if (controller?.player?.highQuality == false) R.string.quality_sd else R.string.quality_hd)
    }
}

/** The windows' shape, 16:9 or 4:3, for the windows and the pictures in them. */
class VisWindowModeComponent(fragment: PlayFragment) : VisButtonComponent(fragment, R.id.window_mode) {
    private val wide = 9 / 16f

    override fun onClick(controller: PlayController) {
        val ratio = if (fragment.windowLayoutManager().getRatio() == wide) 3 / 4f else wide
        fragment.windowLayoutManager().setRatio(ratio)
        (fragment.pageAdapter as? VisLivePlayAdapter)?.updateInnerRatio(ratio)
    }

    override fun onWindowChanged(controller: PlayController?) {
        button?.setText(if (fragment.windowLayoutManager().getRatio() == wide) R.string.ratio_16_9 else R.string.ratio_4_3)
    }
}

/** Full screen: turns the page to landscape, and back. */
class VisFullScreenComponent(fragment: PlayFragment) : VisButtonComponent(fragment, R.id.full_screen) {
    override fun onClick(controller: PlayController) {
        val landscape = fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        fragment.activity?.requestedOrientation =
            if (landscape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}

/** The loading mark, while the current window loads. */
class VisLoadingComponent(fragment: PlayFragment) : PlayComponent(fragment) {
    private var loading: View? = null

    override fun onCreateView(root: View) {
        loading = root.findViewById(R.id.loading_view)
    }

    override fun onWindowChanged(controller: PlayController?) {
        loading?.visibility = if (controller?.playStatus == PlayStatus.LOADING) View.VISIBLE else View.GONE
    }
}

/** The current window's failure (failed or encrypted), over the windows; a tap plays it again. */
class PlayErrorComponent(fragment: PlayFragment) : VisButtonComponent(fragment, R.id.error_view) {
    override fun onClick(controller: PlayController) = controller.play()

    override fun onWindowChanged(controller: PlayController?) {
        val status = controller?.playStatus ?: PlayStatus.STOP
        button?.text = fragment.resources.getStringArray(R.array.play_status)[status.ordinal]
        button?.visibility = if (status == PlayStatus.FAILURE || status == PlayStatus.ENCRYPT) View.VISIBLE else View.GONE
    }
}

/** Pinch zoom (1 to 4 times) of the current window; a window left behind is shown whole again. */
class VisZoomComponent(fragment: PlayFragment) : PlayComponent(fragment) {
    private var zoomed: View? = null

    override fun onCreateView(root: View) {
        val detector = ScaleGestureDetector(root.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val view = currentPlayView() ?: return false
                zoom(view, (view.scaleX * detector.scaleFactor).coerceIn(1f, 4f))
                return true
            }
        })
        fragment.playLayout.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(layout: RecyclerView, event: MotionEvent): Boolean {
                detector.onTouchEvent(event)
                return event.pointerCount > 1
            }

            override fun onTouchEvent(layout: RecyclerView, event: MotionEvent) {
                detector.onTouchEvent(event)
            }
        })
    }

    override fun onWindowChanged(controller: PlayController?) {
        zoomed?.takeIf { it !== currentPlayView() }?.let { zoom(it, 1f) }
    }

    private fun zoom(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
        zoomed = view
    }
}

/** The scene-switch bar of an online device that supports it; a tap switches the device's scene. */
class VisSceneSwitchComponent(fragment: PlayFragment) : VisButtonComponent(fragment, R.id.scene_switch) {
    override fun onClick(controller: PlayController) =
        toast(if (controller.player?.switchScene() == Player.OK) R.string.scene_switched else R.string.operation_failed)

    override fun onWindowChanged(controller: PlayController?) {
        val device = sourceInfo(controller)?.deviceInfo
        val shown = device?.deviceSupport?.supportSceneSwitch == 1 && device.isOnline
        button?.visibility = if (shown) View.VISIBLE else View.GONE
    }
}

/** The device's state, online or offline, and which of its windows is shown. */
class VisStatusComponent(fragment: PlayFragment) : PlayComponent(fragment) {
    private var status: TextView? = null

    override fun onCreateView(root: View) {
        status = root.findViewById(R.id.status_text)
    }

    override fun onWindowChanged(controller: PlayController?) {
        val device = sourceInfo(controller)?.deviceInfo ?: return
        val state = fragment.getString(if (device.isOnline) R.string.device_online else R.string.device_offline)
        status?.text = "$state  ${fragment.currentPosition + 1}/${fragment.pageAdapter.itemCount}"
    }
}

/** The intercom messages that the current window's device keeps, under the divider line. */
class VisMessageComponent(fragment: PlayFragment) : PlayComponent(fragment) {
    private var list: TextView? = null

    override fun onCreateView(root: View) {
        list = root.findViewById(R.id.message_list)
    }

    override fun onWindowChanged(controller: PlayController?) {
        val messages = controller?.player?.messages().orEmpty()
        if (messages.isEmpty()) list?.setText(R.string.no_messages) else list?.text = messages.joinToString("\n")
    }
}

/** In landscape the windows show alone: the title bar, status, controls and messages hide. */
class VisOrientationComponent(fragment: PlayFragment) : PlayComponent(fragment) {
    private var portraitOnly = listOf<View>()

    override fun onCreateView(root: View) {
        portraitOnly = listOf(R.id.title_bar, R.id.status_text, R.id.control_bar, R.id.message_list).map { root.findViewById(it) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        portraitOnly.forEach { it.visibility = if (landscape) View.GONE else View.VISIBLE }
    }
}
