package com.hikvision.hikconnect.playui.base.page

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

/** A play layout that pages sideways, one window a page, and tells its listeners which one is shown. */
class ScrollPlayLayout(context: Context, attrs: AttributeSet?) : PlayLayout(context, attrs) {
    fun interface ScrollListener {
        fun onPageSelected(position: Int)
    }

    private val listeners = ArrayList<ScrollListener>()
    private var shownPosition = NO_POSITION

    init {
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun addScrollListener(listener: ScrollListener) {
        listeners += listener
    }

    // Also called with (0, 0) after a layout that changed the windows shown, e.g. scrollToPosition.
    override fun onScrolled(dx: Int, dy: Int) {
        val position = (layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: NO_POSITION
        if (position != NO_POSITION && position != shownPosition) {
            shownPosition = position
            listeners.forEach { it.onPageSelected(position) }
        }
    }
}
