package unnamed

import android.content.res.Configuration
import android.view.View
import android.widget.Toast
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.source.LivePlaySource

/** A part of a play page (title bar, a control, an overlay); its ComponentManager tells it of the page. */
abstract class PlayComponent(val fragment: PlayFragment) {
    /** Hears of the component being shown, hidden, enabled or asking for its menu; each does nothing by default. */
    interface Listener {
        fun onComponentShown() {}

        fun onComponentHidden() {}

        fun onEnabledChanged(enabled: Boolean) {}

        fun onMenuRequested() {}
    }

    private val listeners = ArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun removeListener(listener: Listener) {
        listeners -= listener
    }

    /** The parts of a component made of several; null for one of a single part. */
    open fun children(): List<Any>? = null

    /** The page's view exists: find the views. */
    open fun onCreateView(root: View) {}

    /** The current window changed, or its status did. */
    open fun onWindowChanged(controller: PlayController?) {}

    open fun onConfigurationChanged(newConfig: Configuration) {}

    protected fun sourceInfo(controller: PlayController?) = (controller?.playSource as? LivePlaySource)?.sourceInfo

    protected fun toast(text: Int) = Toast.makeText(fragment.context, text, Toast.LENGTH_SHORT).show()

    protected fun currentPlayView(): PlayView? = fragment.pageAdapter?.playViewOf(fragment.currentPlayController)
}
