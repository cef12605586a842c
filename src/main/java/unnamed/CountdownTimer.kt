/*
 * Counts down a stored playing-time allowance once a second while the callback reports playback.
 * Each tick writes the remainder back to the SettingKey and can raise the 30-minute, 5-minute and
 * time-up callbacks. start needs a non-null stored value and shuts down any previous scheduler
 * before making a new single-thread one, while stop shuts the current one down.
 */
package unnamed

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CountdownTimer(internal val variable: SettingKey<Long?>, internal val listener: PlayTimeCallback?) {
    internal var remainingTime: Long = 0
    internal var scheduler: ScheduledThreadPoolExecutor? = null
    private var needThirtyMinWarning: Boolean = false
    private var needFiveMinWarning: Boolean = false

    /**
     * Only thresholds still ahead are armed: 2,000,000 ms arms both warnings, 600,000 ms only the
     * five-minute one, and 300,000 ms or less neither.
     */
    fun start() {
        remainingTime = variable.get()!!

        // Thresholds: 30 minutes and 5 minutes, in milliseconds
        when {
            remainingTime > 1800000L -> {
                needThirtyMinWarning = true
                needFiveMinWarning = true
            }
            remainingTime > 300000L -> {
                needFiveMinWarning = true
            }
            else -> {
                needThirtyMinWarning = false
                needFiveMinWarning = false
            }
        }

        if (scheduler != null && !scheduler!!.isShutdown) {
            scheduler!!.shutdown()
        }

        scheduler = ScheduledThreadPoolExecutor(1)
        // The initial delay is 0, so if playback is running, one second is subtracted at once.
        scheduler!!.scheduleAtFixedRate({
            // Count down only while something is playing
            if (listener == null || !listener.isPlaying()) {
                return@scheduleAtFixedRate
            }

            remainingTime -= 1000

            // Only one branch runs per tick, so on a tick that fires a warning the new remaining
            // time is saved to variable only on the next tick.
            if (needThirtyMinWarning && remainingTime < 1800000L) {
                listener.onThirtyMinutesLeft()
                needThirtyMinWarning = false
            } else if (needFiveMinWarning && remainingTime < 300000L) {
                listener.onFiveMinutesLeft()
                needFiveMinWarning = false
            } else {
                when {
                    // At zero or below, the stored value is clamped to 0 and the scheduler shuts
                    // itself down from inside its own task.
                    remainingTime <= 0 -> {
                        variable.set(0L)
                        listener.onTimeUp()
                        stop()
                    }
                    else ->
                        variable.set(remainingTime)
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS)
    }

    fun stop() {
        if (scheduler != null && !scheduler!!.isShutdown) {
            scheduler!!.shutdown()
        }
    }

    /**
     * All four methods are called on the scheduler's worker thread.
     */
    interface PlayTimeCallback {

        fun onThirtyMinutesLeft()

        fun onFiveMinutesLeft()

        fun onTimeUp()

        fun isPlaying(): Boolean
    }
}
