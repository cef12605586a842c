package unnamed

import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.page.ScrollPlayLayout

/** Makes the window that the VIS page shows its current one, for the title, status and other components. */
class VisPlayLayoutListener(private val fragment: VisLivePlayFragment) : ScrollPlayLayout.ScrollListener {
    override fun onPageSelected(position: Int) = fragment.setCurrentPosition(position)
}
