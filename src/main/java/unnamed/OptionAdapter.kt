/*
 * Lays out an optional header row, the setting rows from data and an optional footer row in one
 * RecyclerView. View types 100 and 101 mark the header and footer. Other rows take the item's own
 * type and share one inflated layout. Binding sets the title from a string array indexed by
 * settingType, the value from a switch or action item, and the visibility of the new tag.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The hub's setting rows between a header and a footer view. A tap on a row of type 1 goes to
 * onItemClickListener, one on an action row's setting_parent_rl to onItemChildClickListener;
 * both get the row's position in [data].
 */
class OptionAdapter(val data: MutableList<SettingItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClickListener: ((OptionAdapter, View, Int) -> Unit)? = null
    var onItemChildClickListener: ((OptionAdapter, View, Int) -> Unit)? = null
    private var headerView: View? = null
    private var footerView: View? = null

    fun addHeaderView(view: View) {
        headerView = view
        notifyDataSetChanged()
    }

    fun addFooterView(view: View?) {
        footerView = view
        notifyDataSetChanged()
    }

    private fun headers() = if (headerView == null) 0 else 1

    override fun getItemCount() = headers() + data.size + (if (footerView == null) 0 else 1)

    /**
     * With a header, position 0 gives index -1 (HEADER) and position data.size + 1 gives index
     * data.size (FOOTER). Without a header, position data.size is the footer.
     */
    override fun getItemViewType(position: Int) = when (val index = position - headers()) {
        -1 -> HEADER
        data.size -> FOOTER
        else -> data[index].getItemType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(when (viewType) {
        HEADER -> headerView!!
        FOOTER -> footerView!!
        else -> LayoutInflater.from(parent.context).inflate(R.layout.item_setting_option, parent, false)
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer positions fall outside data, so they are skipped here.
        val item = data.getOrNull(position - headers()) ?: return
        val view = holder.itemView
        view.findViewById<TextView>(R.id.setting_title).text = view.resources.getStringArray(R.array.ax2_setting_titles)[item.settingType]
        view.findViewById<TextView>(R.id.setting_value).text = (item as? SwitchSettingItem)?.valueText ?: (item as? ActionSettingItem)?.statusText
        view.findViewById<View>(R.id.setting_new_tag).visibility = if (item.showNewTag) View.VISIBLE else View.GONE
        val listener = if (item is ActionSettingItem) onItemChildClickListener else onItemClickListener
        // The position is read at click time, so a row that moved after binding still reports its
        // current index. The header is subtracted to turn it into an index into data.
        view.setOnClickListener { listener?.invoke(this, it, holder.bindingAdapterPosition - headers()) }
    }

    private companion object {
        const val HEADER = 100
        const val FOOTER = 101
    }
}
