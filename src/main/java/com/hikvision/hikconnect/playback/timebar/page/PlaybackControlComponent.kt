/*
 * Holds two play components for the time-bar playback page: a container that passes window changes
 * on to the parts it was built with, and the pause and sound buttons. createButton makes the
 * buttons by index and keeps them in an array, so refresh can set each one's selected state;
 * onDestroy clears them. A click acts only on the current window, and only when that window's
 * source is the clicked one; after the click the buttons are refreshed.
 */
package com.hikvision.hikconnect.playback.timebar.page

import android.content.Context
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.common.PlayStatus
import unnamed.OperationButton
import unnamed.OperationButtonOwner
import unnamed.PlayComponent
import unnamed.PlayController
import unnamed.TimeBarPlaybackSource

/** The time-bar playback page's component: its parts are its children, and hear of the current window. */
class TimeBarPlaybackComponent(fragment: PlayFragment, private vararg val parts: PlayComponent) : PlayComponent(fragment) {
    override fun children() = parts.asList()

    override fun onWindowChanged(controller: PlayController?) = parts.forEach { it.onWindowChanged(controller) }
}

/** The operation buttons of the played-back window: pause (again: play on) and sound; selected while on. */
class PlaybackControlComponent(fragment: PlayFragment) : PlayComponent(fragment), OperationButtonOwner, OperationButton {
    private val texts = intArrayOf(R.string.pause, R.string.sound)
    /**
     * createButton fills these slots, and a slot stays null until its button exists, so refresh
     * skips buttons that were never made.
     */
    private val buttons = arrayOfNulls<View>(texts.size)

    override fun operationButton() = this

    override fun buttonCount() = texts.size

    override fun createButton(context: Context, index: Int): View =
        TextView(context, null, 0, R.style.ControlButton).apply {
            setText(texts[index])
            buttons[index] = this
        }

    override fun refresh() {
        val controller = fragment.currentPlayController
        buttons[0]?.isSelected = controller?.playStatus == PlayStatus.PAUSE
        buttons[1]?.isSelected = controller?.player?.audioOn == true
    }

    override fun onDestroy() = buttons.fill(null)

    override fun onButtonClick(index: Int, buttonView: View?, source: TimeBarPlaybackSource?) {
        // The check is by identity, so a click for any source other than the current window's own
        // object does nothing.
        val controller = fragment.currentPlayController?.takeIf { it.playSource === source } ?: return
        when {
            // Index 1 toggles sound; index 0 plays a paused window and pauses a window in any
            // other status.
            index == 1 -> controller.setAudioOn(controller.player?.audioOn != true)
            controller.playStatus == PlayStatus.PAUSE -> controller.play()
            else -> controller.pause(true)
        }
        refresh()
    }

    override fun onWindowChanged(controller: PlayController?) = refresh()
}
