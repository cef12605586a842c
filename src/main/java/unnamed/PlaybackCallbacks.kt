package unnamed

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.playui.common.source.PlaySource
import java.util.Calendar

/** Hears of a play page's current window; PlayFragment tells it when the played source changes. */
interface PlayPageCallback {
    fun onPlaySourceChanged(oldSource: PlaySource?, newSource: PlaySource?)

    fun onPageIndexChanged(i: Int) {}

    fun onPositionChanged(position: Int) {}

    fun onItemSelected(index: Int) {}
}

/** The time bar's side of a playback page: the play time and its updates. */
interface TimeBarListener {
    /** trigger: who changed the time (the time bar, or the page's own updates). */
    fun onPlayTimeChanged(time: Calendar, trigger: Any)

    fun startTimeUpdates()

    fun stopTimeUpdates()

    fun onStopRequested()

    fun onSlideFinished() {}
}

/** A component's row of operation buttons on the playback page. */
interface OperationButton {
    fun buttonCount(): Int

    fun createButton(context: Context, index: Int): View

    /** Shows the current window's state on the buttons. */
    fun refresh()

    fun onDestroy()

    fun onButtonClick(index: Int, buttonView: View?, source: TimeBarPlaybackSource?)
}

/** A component that has operation buttons. */
interface OperationButtonOwner {
    fun operationButton(): OperationButton?
}
