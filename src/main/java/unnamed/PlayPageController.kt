package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.playview.PlayView

class PlayPageController {
    /** The holder of one play window. */
    class PageHolder(playView: PlayView) : RecyclerView.ViewHolder(playView)
}
