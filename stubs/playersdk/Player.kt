/*
 * Stand-in for the player SDK. The real one opens a camera's stream on its device, decodes and
 * draws it, and carries talk, door and scene commands to the device. This one draws nothing: it
 * keeps what the app reads back (play state and play time, audio, talk, recording, stream
 * quality) and, like a device, refuses a device that is offline or unknown to the device store,
 * and a camera whose stream the device encrypts (encryptedCameras, as "serial/channel").
 * Opening a stream takes OPEN_TIME_MS, as a real one takes a moment; the result comes then.
 * messages holds the intercom messages that each device (by serial) keeps.
 */
package playersdk

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.ys.devicemgr.DeviceManager
import java.util.concurrent.ConcurrentHashMap

class Player(private val deviceSerial: String, private val channelNo: Int) {
    enum class State { STOPPED, PLAYING, PAUSED }

    @Volatile
    var state = State.STOPPED
        private set
    var audioOn = false
    var highQuality = true
    var talking = false
        private set
    var recording = false
        private set
    private var playedMs = 0L
    private var playingSince = 0L
    private val handler = Handler(Looper.getMainLooper())
    private var opening: Runnable? = null

    /** Time played since the last start, in ms. */
    val playTime: Long
        get() = playedMs + if (state == State.PLAYING) SystemClock.elapsedRealtime() - playingSince else 0

    /** Opens the stream; result gets OK or an error code on the main thread once it is open. */
    fun startPlay(result: (Int) -> Unit) {
        stopPlay()
        opening = Runnable {
            opening = null
            val code = when {
                !deviceOnline() -> ERROR_OFFLINE
                "$deviceSerial/$channelNo" in encryptedCameras -> ERROR_ENCRYPT
                else -> OK
            }
            if (code == OK) {
                playedMs = 0
                playingSince = SystemClock.elapsedRealtime()
                state = State.PLAYING
            }
            result(code)
        }.also { handler.postDelayed(it, OPEN_TIME_MS) }
    }

    fun pause() {
        if (state != State.PLAYING) return
        playedMs += SystemClock.elapsedRealtime() - playingSince
        state = State.PAUSED
    }

    fun resume() {
        if (state != State.PAUSED) return
        playingSince = SystemClock.elapsedRealtime()
        state = State.PLAYING
    }

    fun stopPlay() {
        opening?.let(handler::removeCallbacks)
        opening = null
        pause()
        state = State.STOPPED
        talking = false
        recording = false
    }

    fun setTalking(on: Boolean): Int {
        if (on && !deviceOnline()) return ERROR_OFFLINE
        talking = on
        return OK
    }

    fun setRecording(on: Boolean): Int {
        if (on && state != State.PLAYING) return ERROR_NOT_PLAYING
        recording = on
        return OK
    }

    fun unlock() = if (deviceOnline()) OK else ERROR_OFFLINE

    fun switchScene() = if (deviceOnline()) OK else ERROR_OFFLINE

    fun messages(): List<String> = messages[deviceSerial].orEmpty()

    private fun deviceOnline() = DeviceManager.getDevice(deviceSerial).local()?.isOnline == true

    companion object {
        const val OPEN_TIME_MS = 500L
        const val OK = 0
        const val ERROR_OFFLINE = 1
        const val ERROR_ENCRYPT = 2
        const val ERROR_NOT_PLAYING = 3
        val encryptedCameras: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val messages = ConcurrentHashMap<String, List<String>>()
    }
}
