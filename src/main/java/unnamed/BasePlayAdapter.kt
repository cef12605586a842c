/*
 * Keeps one PlayController per PlaySource and binds each controller to the PlayView in its
 * RecyclerView row. Playback follows the row's attachment: a row attaching to the window starts
 * its controller, and a row detaching stops it. When a controller's status changes, the adapter
 * first refreshes the matching on-screen PlayView and then passes the change to statusListener.
 * The matching view is found by scanning the laid-out children.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.source.PlaySource

/**
 * The play windows' adapter: one PlayController per source, bound to the PlayView that shows it.
 * A window plays while it is on screen and stops when it leaves.
 */
abstract class BasePlayAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var recyclerView: RecyclerView? = null
        private set
    var statusListener: PlayController.StatusListener? = null
    private var controllers = listOf<PlayController>()

    fun setSources(sources: List<PlaySource>) {
        // Stops the previous controllers before they are replaced, so no player from the old list
        // is left running.
        stopAll()
        controllers = sources.map { source ->
            PlayController(source).apply { statusListener = PlayController.StatusListener(::onStatusChanged) }
        }
        notifyDataSetChanged()
    }

    fun controllerAt(position: Int) = controllers.getOrNull(position)

    /** The sources played, in window order: the page's play-source group. */
    val sources: List<PlaySource> get() = controllers.map { it.playSource }

    fun stopAll() = controllers.forEach { it.stopPlay() }

    fun moveWindow(from: Int, to: Int) {
        // The move removes the item and then inserts it: moving 0 to 2 in [A, B, C] gives [B, C,
        // A], which matches notifyItemMoved.
        controllers = controllers.toMutableList().apply { add(to, removeAt(from)) }
        notifyItemMoved(from, to)
    }

    /** The window showing this controller, if it is laid out. */
    fun playViewOf(controller: PlayController?): PlayView? {
        val layout = recyclerView ?: return null
        // Only children that are laid out are searched, so a row scrolled off screen gives null.
        // The identity check matches this exact controller, not an equal one.
        return (0 until layout.childCount).map(layout::getChildAt).filterIsInstance<PlayView>()
            .firstOrNull { it.playController === controller }
    }

    private fun onStatusChanged(controller: PlayController) {
        playViewOf(controller)?.updatePlayStatusView()
        statusListener?.onStatusChanged(controller)
    }

    override fun getItemCount() = controllers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as PlayView).playController = controllers[position]
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder.itemView as PlayView).playController?.startPlay()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder.itemView as PlayView).playController?.stopPlay()
    }

    /**
     * Held so that playViewOf can search this RecyclerView's children. It is cleared on detach,
     * after which every lookup returns null.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}
