/*
 * Connects CountdownTimer to a time-bar playback fragment. Warnings are posted to the fragment's
 * handler and shown as non-cancelable dialogs. Playback counts as running while any PlayView in
 * playLayout has a controller in PLAYING status. The time-up dialog also stops playback, and
 * confirming it finishes the activity.
 */
package unnamed

import android.app.AlertDialog
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus

class TimeBarPlayTimeCallback(private val fragment: TimeBarPlaybackFragment) : CountdownTimer.PlayTimeCallback {

    /**
     * The timer calls from its worker thread, and posting hands dialog creation to the thread of
     * fragment.handler.
     */
    override fun onThirtyMinutesLeft() {
        fragment.handler.post { showThirtyMinuteDialog(fragment) }
    }

    override fun onFiveMinutesLeft() {
        fragment.handler.post { showFiveMinuteDialog(fragment) }
    }

    override fun onTimeUp() {
        fragment.handler.post { showTimeUpDialog(fragment) }
    }

    /**
     * Called every second from the timer thread. It returns true at the first playing window, and
     * false when there are no children or no PlayView is PLAYING.
     */
    override fun isPlaying(): Boolean {
        val windowCount = fragment.playLayout.childCount
        if (windowCount > 0) {
            var i = 0
            while (true) {
                // getChildAt takes i before the increment, so the check below ends the loop after
                // the last index has been read.
                val windowView = fragment.playLayout.getChildAt(i++)
                if (windowView is PlayView) {
                    val playController = windowView.getPlayController()
                    if (playController?.playStatus === PlayStatus.PLAYING) {
                        return true
                    }
                }
                if (i >= windowCount) {
                    break
                }
            }
        }
        return false
    }

    companion object {
        private fun showTimeUpDialog(fragment: TimeBarPlaybackFragment) {
            AlertDialog.Builder(fragment.activity)
                    .setMessage(R.string.free_time_0)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { dialog, which ->
                        val activity = fragment.activity
                        activity?.finish()
                    }.create().show()
            // Playback stops as soon as the dialog is shown, without waiting for the button.
            fragment.stopPlay()
        }

        private fun showThirtyMinuteDialog(fragment: TimeBarPlaybackFragment) {
            AlertDialog.Builder(fragment.activity)
                    .setMessage(R.string.free_time_30)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { dialog, which -> dialog.dismiss() }.create().show()
        }

        private fun showFiveMinuteDialog(fragment: TimeBarPlaybackFragment) {
            AlertDialog.Builder(fragment.activity)
                    .setMessage(R.string.free_time_5)
                    .setCancelable(false)
                    .setPositiveButton(R.string.kConfirm) { dialog, which -> dialog.dismiss() }.create().show()
        }
    }

}
